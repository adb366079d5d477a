/*
 * Click handler that picks the reminder-delay flow from the order's product type.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.enumeration.ProductType;

final class ReminderDelayClickListener implements View.OnClickListener {
   final PaymentSummaryFragment fragment;

   public final void onClick(View it) {
      // LONG_TERM products use the long-term reminder flow, and every other product type uses the
      // hourly flow.
      if (this.fragment.getOrderConfirmation().getProductType() == ProductType.LONG_TERM) {
         this.fragment.onReminderDelayLongTermClicked();
      } else {
         this.fragment.onReminderDelayHourlyClicked();
      }

   }

   ReminderDelayClickListener(PaymentSummaryFragment fragment) {
      this.fragment = fragment;
   }
}
