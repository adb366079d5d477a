/*
 * Shows the tutorial page for users who are already registered. onCreateView binds the card logo,
 * the header and a close button, and the close button ends the tutorial. initUI then shows the
 * logo, the translated header and the close button.
 */
package group.flowbird.mpp.fragments.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import group.flowbird.mpp.R;

public class Logon2Fragment extends BaseTutorialFragment {

    /**
     * This page binds only pcardLogo, headerText and closeButton, so initUI must not touch any
     * other inherited field; those stay null here.
     */
    public void initUI() {
        // Parking card logo
        pcardLogo.setVisibility(View.VISIBLE);

        // Header title
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(getTranslatedString(R.string.tutorial_registration_already_registered_phrase1));

        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_fragment_logon2, container, false);
        pcardLogo = view.findViewById(R.id.tutorial_logo_pcard);
        headerText = view.findViewById(R.id.tutorial_header_text);
        closeButton = view.findViewById(R.id.tutorial_close_btn);
        // Closing reports RESULT_OK and finishes the hosting activity, which ends the
        // tutorial.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        // Runs after the three lookups, since initUI dereferences every field they bind.
        initUI();
        return view;
    }
}
