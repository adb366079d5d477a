/*
 * Click handler on the payment summary that opens the account notifications screen through the
 * hosting AbstractActivity.
 */
package group.flowbird.mpp.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.fragments.account.AccountNotificationsFragment;

final class AccountNotificationsClickListener implements View.OnClickListener {
   final PaymentSummaryFragment fragment;

   public final void onClick(View it) {
      FragmentActivity activity = this.fragment.getActivity();
      // Any host that is not an AbstractActivity, or a detached fragment with no activity, ends up
      // as null, so the click does nothing.
      if (!(activity instanceof AbstractActivity)) {
         activity = null;
      }

      AbstractActivity abstractActivity = (AbstractActivity) activity;
      if (abstractActivity != null) {
         Bundle args = new Bundle();
         // Passed to goToFragment so the target screen is marked as shown from a different
         // activity.
         args.putBoolean("group.flowbird.fragment_with_different_activity", true);
         abstractActivity.goToFragment(AccountNotificationsFragment.class.getCanonicalName(), args, false);
      }

   }

   AccountNotificationsClickListener(PaymentSummaryFragment fragment) {
      this.fragment = fragment;
   }
}
