/*
 * Shows the first registration step of the tutorial. onCreateView inflates its layout and binds
 * the main logo, header, benefits block and two feature lines, then calls initUI. initUI makes the
 * logo, header and benefits block visible and sets each text from a translated string.
 */
package group.flowbird.mpp.fragments.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import group.flowbird.mpp.R;

public class LogonFragment extends BaseTutorialFragment {

    /**
     * Only featureText1 and featureText2 are filled on this page. featureText3 and later fields
     * are never bound here, so adding a line to initUI also needs a matching findViewById in
     * onCreateView.
     */
    public void initUI() {
        // Main logo
        mainLogo.setVisibility(View.VISIBLE);

        // Header title
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(getTranslatedString(R.string.tutorial_registration_title));

        // Benefits table
        benefitsLayout.setVisibility(View.VISIBLE);
        benefitsText.setText(getTranslatedString(R.string.tutorial_registration_first_step_label));

        featureText1.setText(getTranslatedString(R.string.tutorial_registration_first_step_phrase1));

        featureText2.setText(getTranslatedString(R.string.tutorial_registration_first_step_phrase2));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_fragment_logon, container, false);
        mainLogo = view.findViewById(R.id.tutorial_logo_dbbahn);
        headerText = view.findViewById(R.id.tutorial_header_text);
        benefitsLayout = view.findViewById(R.id.tutorial_benefits_ll);
        benefitsText = view.findViewById(R.id.tutorial_benefits_text);
        featureText1 = view.findViewById(R.id.tutorial_features_text1);
        featureText2 = view.findViewById(R.id.tutorial_features_text2);

        // Called after every lookup, because initUI writes to each bound field.
        initUI();
        return view;
    }
}
