/*
 * Shows the third registration step of the tutorial. onCreateView binds the logo, header, benefits
 * block and one feature line, then calls initUI. initUI makes the header, benefits block and
 * feature line visible and gives each a translated text.
 */
package group.flowbird.mpp.fragments.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import group.flowbird.mpp.R;

public class PaymentFragment extends BaseTutorialFragment {

    /**
     * mainLogo is bound in onCreateView but initUI never touches it, so its visibility is left as
     * the layout defines it.
     */
    public void initUI() {
        // Header title
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(getTranslatedString(R.string.tutorial_registration_third_step_title));

        // Benefits table
        benefitsLayout.setVisibility(View.VISIBLE);
        benefitsText.setText(getTranslatedString(R.string.tutorial_registration_third_step_label));

        // The feature line is made VISIBLE explicitly here; the other step pages set only the text
        // of their feature lines.
        featureText1.setVisibility(View.VISIBLE);
        featureText1.setText(getTranslatedString(R.string.tutorial_registration_third_step_phrase_1));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_fragment_payment, container, false);
        mainLogo = view.findViewById(R.id.tutorial_logo_dbbahn);
        headerText = view.findViewById(R.id.tutorial_header_text);
        benefitsLayout = view.findViewById(R.id.tutorial_benefits_ll);
        benefitsText = view.findViewById(R.id.tutorial_benefits_text);
        featureText1 = view.findViewById(R.id.tutorial_features_text1);

        initUI();
        return view;
    }
}
