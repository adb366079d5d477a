/*
 * Shows the parking card advantages. onCreateView inflates the page and binds the card logo,
 * header, benefits block and five feature lines, then calls initUI. initUI makes the card logo and
 * benefits block visible and fills the header, the label and five phrases.
 */
package group.flowbird.mpp.fragments.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import group.flowbird.mpp.R;

public class PCardIntroductionFragment extends BaseTutorialFragment {

    /**
     * Unlike the other tutorial pages, this one reads its texts with getString, the plain resource
     * lookup, rather than getTranslatedString. headerText is never made visible here, so it shows
     * only if the layout leaves it visible.
     */
    public void initUI() {
        // Parking card logo
        pcardLogo.setVisibility(View.VISIBLE);

        // Header title
        headerText.setText(getString(R.string.tutorial_registration_title));

        // Benefits table
        benefitsLayout.setVisibility(View.VISIBLE);
        benefitsText.setText(getString(R.string.tutorial_parking_card_advantages_label));

        // Phrases 1 to 5 map one-to-one onto featureText1 to featureText5. A sixth phrase would
        // need featureText6, which this page never binds.
        featureText1.setText(getString(R.string.tutorial_parking_card_advantages_phrase1));
        featureText2.setText(getString(R.string.tutorial_parking_card_advantages_phrase2));
        featureText3.setText(getString(R.string.tutorial_parking_card_advantages_phrase3));
        featureText4.setText(getString(R.string.tutorial_parking_card_advantages_phrase4));
        featureText5.setText(getString(R.string.tutorial_parking_card_advantages_phrase5));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_fragment_pcardintro, container, false);
        pcardLogo = view.findViewById(R.id.tutorial_logo_pcard);
        headerText = view.findViewById(R.id.tutorial_header_text);
        benefitsLayout = view.findViewById(R.id.tutorial_benefits_ll);
        benefitsText = view.findViewById(R.id.tutorial_benefits_text);
        featureText1 = view.findViewById(R.id.tutorial_features_text1);
        featureText2 = view.findViewById(R.id.tutorial_features_text2);
        featureText3 = view.findViewById(R.id.tutorial_features_text3);
        featureText4 = view.findViewById(R.id.tutorial_features_text4);
        featureText5 = view.findViewById(R.id.tutorial_features_text5);

        // Called after all nine lookups, since initUI dereferences each of these fields.
        initUI();
        return view;
    }
}
