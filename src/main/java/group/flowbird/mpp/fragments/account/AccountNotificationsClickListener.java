/*
 * Lets one listener class serve several views of the notifications fragment, dispatching by action
 * id to one of three handlers. The target is cast to that fragment type on each click.
 */
package group.flowbird.mpp.fragments.account;

import android.view.View;

public final class AccountNotificationsClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object target;

    public AccountNotificationsClickListener(int i, Object obj) {
        this.actionId = i;
        this.target = obj;
    }

    // 0: hourly reminder delay, 1: long-term reminder delay, 2: save notification settings
    public final void onClick(View it) {
        switch (this.actionId) {
            case 0:
                ((AccountNotificationsFragment) this.target).onReminderDelayHourlyClicked();
                return;
            case 1:
                ((AccountNotificationsFragment) this.target).onReminderDelayLongTermClicked();
                return;
            case 2:
                ((AccountNotificationsFragment) this.target).patchCustomerRequest();
                return;
            // An unknown id throws a NullPointerException, since throw null raises one.
            default:
                throw null;
        }
    }
}
