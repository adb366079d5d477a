/*
 * Click listener for VarioflexFragment's next button; any click runs the fragment's submitForm,
 * which validates the ticket id and sends the order.
 */
package group.flowbird.mpp.fragments.parking;

import android.view.View;

class NextButtonClickListener implements View.OnClickListener {
    final VarioflexFragment fragment;

    NextButtonClickListener(VarioflexFragment varioflexFragment) {
        this.fragment = varioflexFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.submitForm();
    }
}
