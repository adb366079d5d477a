/*
 * Dispatches a click, by action id, to a navigation method of the account information view
 * fragment. The target is cast to that fragment type on every click.
 */
package group.flowbird.mpp.fragments.account;

import android.view.View;

public final class AccountInformationViewClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object target;

    public AccountInformationViewClickListener(int i, Object obj) {
        this.actionId = i;
        this.target = obj;
    }

    // 0: personal data, 1: change password
    public final void onClick(View it) {
        switch (this.actionId) {
            case 0:
                ((AccountInformationViewFragment) this.target).goToPersonalData();
                return;
            case 1:
                ((AccountInformationViewFragment) this.target).goToChangePassword();
                return;
            // Any other id throws a NullPointerException, because throw null raises one.
            default:
                throw null;
        }
    }
}
