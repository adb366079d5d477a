package group.flowbird.mpp.fragments.parking;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the Next button of the ticket number screen only while the ticket field has text.
 */
final class TicketIdTextWatcher implements TextWatcher {
    final VarioflexFragment fragment;

    TicketIdTextWatcher(VarioflexFragment varioflexFragment) {
        this.fragment = varioflexFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.fragment.nextButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
