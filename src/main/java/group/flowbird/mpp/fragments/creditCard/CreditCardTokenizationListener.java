package group.flowbird.mpp.fragments.creditCard;

import android.widget.CompoundButton;

final class CreditCardTokenizationListener implements CompoundButton.OnCheckedChangeListener {
    final CreditCardFragment fragment;

    CreditCardTokenizationListener(CreditCardFragment creditCardFragment) {
        this.fragment = creditCardFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Every checked-state change, whether from the user or from code, is passed to the
        // fragment's tokenization status.
        this.fragment.updateTockenizationStatus(isChecked);
    }
}
