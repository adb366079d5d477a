/*
 * Click handler that forwards buy-button clicks to the summary fragment's absOnBuyButtonClick.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

final class BuyButtonClickListener implements View.OnClickListener {
   final AbstractSummaryFragment fragment;

   public final void onClick(View view) {
      this.fragment.absOnBuyButtonClick();
   }

   BuyButtonClickListener(AbstractSummaryFragment fragment) {
      this.fragment = fragment;
   }
}
