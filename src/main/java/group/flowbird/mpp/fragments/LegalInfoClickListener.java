/*
 * Click handler that opens the payment summary's legal information popup.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.model.customer.CustomerModel;

final class LegalInfoClickListener implements View.OnClickListener {
   final PaymentSummaryFragment fragment;

   public final void onClick(View it) {
      this.fragment.openLegalInformationPopup();
   }

   LegalInfoClickListener(PaymentSummaryFragment fragment, CustomerModel model) {
      this.fragment = fragment;
   }
}
