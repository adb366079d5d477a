/*
 * Click handler that forwards clicks to CircularPaymentFragment's onBuyTicketButtonClicked.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

final class BuyTicketClickListener implements View.OnClickListener {
   final CircularPaymentFragment fragment;

   public final void onClick(View view) {
      this.fragment.onBuyTicketButtonClicked();
   }

   BuyTicketClickListener(CircularPaymentFragment fragment) {
      this.fragment = fragment;
   }
}
