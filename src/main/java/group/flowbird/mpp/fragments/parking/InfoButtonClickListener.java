/*
 * Click listener for the info button of VarioflexFragment; a click shows the off-street ticket tip
 * string through the fragment's displayMessage.
 */
package group.flowbird.mpp.fragments.parking;

import android.view.View;

import group.flowbird.mpp.R;

class InfoButtonClickListener implements View.OnClickListener {
    final VarioflexFragment fragment;

    InfoButtonClickListener(VarioflexFragment varioflexFragment) {
        this.fragment = varioflexFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.displayMessage(this.fragment.getString(R.string.parking_offstreet_ticket_tip));
    }
}
