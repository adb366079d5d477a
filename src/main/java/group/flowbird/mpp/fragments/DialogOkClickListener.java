/*
 * Positive-button handler for a summary dialog that may show the legal info message before it
 * dismisses the dialog.
 */
package group.flowbird.mpp.fragments;

import android.content.Context;
import android.content.DialogInterface;

import group.flowbird.mpp.model.order.OrderConfirmation;

final class DialogOkClickListener implements DialogInterface.OnClickListener {
   final PaymentSummaryFragment fragment;

   public final void onClick(DialogInterface dialog, int which) {
      // The legal info message is only shown when FPS payment is available. The dialog is
      // dismissed in either case.
      if (this.fragment.isFpsPaymentAvailable()) {
         this.fragment.showLegalInfoMessage();
      }

      dialog.dismiss();
   }

   DialogOkClickListener(String text, OrderConfirmation confirmation, Context context, PaymentSummaryFragment fragment) {
      this.fragment = fragment;
   }
}
