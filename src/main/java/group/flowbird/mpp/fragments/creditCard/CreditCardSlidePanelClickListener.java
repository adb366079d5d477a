package group.flowbird.mpp.fragments.creditCard;

import android.view.View;

/**
 * Click handler that opens or closes the card screen's slide panel on each tap.
 */
final class CreditCardSlidePanelClickListener implements View.OnClickListener {
    final CreditCardFragment fragment;

    CreditCardSlidePanelClickListener(CreditCardFragment creditCardFragment) {
        this.fragment = creditCardFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.toggleSlidePanel();
    }
}
