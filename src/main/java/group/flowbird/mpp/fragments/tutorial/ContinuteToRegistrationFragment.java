/*
 * Shows the tutorial page that leads to registration. onCreateView binds its views and wires a
 * close button that finishes the hosting activity with RESULT_OK, then calls initUI. initUI fills
 * the texts, may hide the second feature line depending on the default locale, and makes the link
 * text open a URL in a browser.
 */
package group.flowbird.mpp.fragments.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import group.flowbird.mpp.R;

import java.util.Locale;

public class ContinuteToRegistrationFragment extends BaseTutorialFragment {

    public void initUI() {
        // Parking card logo
        pcardLogo.setVisibility(View.VISIBLE);

        // Header title
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(getTranslatedString(R.string.tutorial_registration_label));

        benefitsText.setText(getTranslatedString(R.string.tutorial_registration_label_phrase2));

        featureText1.setText(getTranslatedString(R.string.tutorial_registration_label_phrase1));
        // getDisplayLanguage names the default locale's language in that same default locale. For
        // a German default it returns "Deutsch".
        String currentLanguage= Locale.getDefault().getDisplayLanguage();
        // The test is a substring match on the lowercased name, so "Deutsch" becomes "deutsch",
        // contains "de", and the second feature line is hidden.
        if (currentLanguage.toLowerCase().contains("de")) {
            featureText2.setVisibility(View.GONE);
        }
        // The text is set even when the line is hidden, so making the line visible again shows the
        // translated phrase.
        featureText2.setText(getTranslatedString(R.string.tutorial_registration_label_phrase3));
        featureTextLeft.setText(getTranslatedString(R.string.tutorial_registration_label_link));

        featureTextLeft.setClickable(true);
        // The address is read with getString, the plain resource lookup, whereas the label above
        // is set with getTranslatedString.
        String url = getString(R.string.tutorial_registration_label_link);

        // The lambda captures url, which is effectively final, so every click opens the address
        // read when initUI ran.
        featureTextLeft.setOnClickListener((View v) -> {

            if (url.startsWith("http://")) {
                openUrlInBrowser(url);
            } else {
                openUrlInBrowser("http://" + url);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_fragment_contunue2register, container, false);
        pcardLogo = view.findViewById(R.id.tutorial_logo_pcard);
        headerText = view.findViewById(R.id.tutorial_header_text);
        benefitsLayout = view.findViewById(R.id.tutorial_benefits_ll);
        benefitsText = view.findViewById(R.id.tutorial_benefits_text);
        featureText1 = view.findViewById(R.id.tutorial_features_text1);
        featureText2 = view.findViewById(R.id.tutorial_features_text2);
        featureTextLeft = view.findViewById(R.id.tutorial_features_text_left);
        closeButton = view.findViewById(R.id.tutorial_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK is reported to the caller before the activity finishes.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        initUI();
        return view;
    }

    /**
     * Starts an ACTION_VIEW intent for the parsed URI from the fragment's context. The system's
     * intent resolution picks the app that handles it.
     */
    public void openUrlInBrowser(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getContext().startActivity(i);
    }
}
