/*
 * Shows the second registration step of the tutorial. onCreateView inflates the parking layout and
 * binds the logo, header, benefits block and six feature lines, then calls initUI. initUI makes
 * the logo, header and benefits block visible and sets every line from its translated phrase.
 */
package group.flowbird.mpp.fragments.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import group.flowbird.mpp.R;

public class ParkingFragment extends BaseTutorialFragment {

    /**
     * Sets the logo, header and benefits block to VISIBLE explicitly, so whether the layout hides
     * them does not decide what is shown.
     */
    public void initUI() {
        // Main logo
        mainLogo.setVisibility(View.VISIBLE);

        // Header title
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(getTranslatedString(R.string.tutorial_registration_second_step_title));

        // Benefits table
        benefitsLayout.setVisibility(View.VISIBLE);
        benefitsText.setText(getTranslatedString(R.string.tutorial_registration_second_step_label));

        // Phrases 1 to 6 go to featureText1 to featureText6 in order. This is the only tutorial
        // page that binds and fills featureText6.
        featureText1.setText(getTranslatedString(R.string.tutorial_registration_second_step_phrase1));
        featureText2.setText(getTranslatedString(R.string.tutorial_registration_second_step_phrase2));
        featureText3.setText(getTranslatedString(R.string.tutorial_registration_second_step_phrase3));
        featureText4.setText(getTranslatedString(R.string.tutorial_registration_second_step_phrase4));
        featureText5.setText(getTranslatedString(R.string.tutorial_registration_second_step_phrase5));
        featureText6.setText(getTranslatedString(R.string.tutorial_registration_second_step_phrase6));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_fragment_parking, container, false);
        mainLogo = view.findViewById(R.id.tutorial_logo_dbbahn);
        headerText = view.findViewById(R.id.tutorial_header_text);
        benefitsLayout = view.findViewById(R.id.tutorial_benefits_ll);
        benefitsText = view.findViewById(R.id.tutorial_benefits_text);
        featureText1 = view.findViewById(R.id.tutorial_features_text1);
        featureText2 = view.findViewById(R.id.tutorial_features_text2);
        featureText3 = view.findViewById(R.id.tutorial_features_text3);
        featureText4 = view.findViewById(R.id.tutorial_features_text4);
        featureText5 = view.findViewById(R.id.tutorial_features_text5);
        // featureText6 must be bound here because initUI writes to it. findViewById returns null
        // if the layout lacks that id, and initUI would then throw.
        featureText6 = view.findViewById(R.id.tutorial_features_text6);

        initUI();
        return view;
    }
}
