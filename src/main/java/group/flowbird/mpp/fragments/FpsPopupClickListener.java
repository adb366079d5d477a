/*
 * Click handler that shows CircularPaymentFragment's FPS popup.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

final class FpsPopupClickListener implements View.OnClickListener {
   final CircularPaymentFragment fragment;

   public final void onClick(View it) {
      this.fragment.showFPSPopup();
   }

   FpsPopupClickListener(CircularPaymentFragment fragment) {
      this.fragment = fragment;
   }
}
