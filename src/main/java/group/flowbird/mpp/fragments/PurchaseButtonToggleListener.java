/*
 * Checkbox handler that enables the fine payment purchase button only while the box is checked.
 */
package group.flowbird.mpp.fragments;

import android.widget.Button;
import android.widget.CompoundButton;

final class PurchaseButtonToggleListener implements CompoundButton.OnCheckedChangeListener {
   final FinePaymentFragment fragment;

   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      Button purchaseButton = this.fragment.getPurchaseButton();
      // If the fragment has no purchase button yet, the change is ignored.
      if (purchaseButton != null) {
         purchaseButton.setEnabled(isChecked);
      }
   }

   PurchaseButtonToggleListener(FinePaymentFragment fragment) {
      this.fragment = fragment;
   }
}
