/*
 * Shows the welcome page of the tutorial. onCreateView inflates its layout and binds the logo,
 * header, benefits block and three feature lines into fields inherited from BaseTutorialFragment.
 * It then calls initUI, which makes the logo, header and benefits block visible and fills the
 * texts with translated strings.
 */
package group.flowbird.mpp.fragments.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import group.flowbird.mpp.R;

public class AppIntroductionFragment extends BaseTutorialFragment {

    /**
     * Dereferences seven view fields, so it must run only after onCreateView has bound them.
     * Called earlier, the fields are still null and it throws NullPointerException.
     */
    public void initUI() {
        // Main logo
        mainLogo.setVisibility(View.VISIBLE);

        // Welcome title
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(getTranslatedString(R.string.tutorial_welcome_title));

        // Benefits table
        benefitsLayout.setVisibility(View.VISIBLE);
        benefitsText.setText(getTranslatedString(R.string.tutorial_welcome_label));

        // Features table
        featureText1.setText(getTranslatedString(R.string.tutorial_welcome_text_phrase1));
        featureText2.setText(getTranslatedString(R.string.tutorial_welcome_text_phrase2));
        featureText3.setText(getTranslatedString(R.string.tutorial_welcome_text_phrase3));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters. The fragment
        // framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.tutorial_fragment_appintro, container, false);
        mainLogo = view.findViewById(R.id.tutorial_logo_dbbahn);
        headerText = view.findViewById(R.id.tutorial_header_text);
        benefitsLayout = view.findViewById(R.id.tutorial_benefits_ll);
        benefitsText = view.findViewById(R.id.tutorial_benefits_text);
        featureText1 = view.findViewById(R.id.tutorial_features_text1);
        featureText2 = view.findViewById(R.id.tutorial_features_text2);
        featureText3 = view.findViewById(R.id.tutorial_features_text3);

        // Called only after all seven lookups above, because initUI writes to each of those
        // fields.
        initUI();
        return view;
    }
}
