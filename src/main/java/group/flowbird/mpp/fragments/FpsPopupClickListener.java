package group.flowbird.mpp.fragments;

import android.view.View;

final class FpsPopupClickListener implements View.OnClickListener {
   final CircularPaymentFragment fragment;

   /**
    * Shows the FPS popup.
    */
   public final void onClick(View it) {
      CircularPaymentFragment._access$showFPSPopup(this.fragment);
   }

   FpsPopupClickListener(CircularPaymentFragment fragment) {
      this.fragment = fragment;
   }
}
