/*
 * Checked-change listener that sends a customer patch request through the notifications fragment
 * on every toggle, whatever the new state or button.
 */
package group.flowbird.mpp.fragments.account;

import android.widget.CompoundButton;

final class AccountNotificationsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AccountNotificationsFragment fragment;

    AccountNotificationsCheckedListener(AccountNotificationsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked)  {
        fragment.patchCustomerRequest();
    }
}
