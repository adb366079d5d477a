/*
 * Click listener that calls save on the edit fragment it was built with, whatever view was
 * clicked.
 */
package group.flowbird.mpp.fragments.account;

import android.view.View;

final class AccountInformationEditSaveListener implements View.OnClickListener {
    final AccountInformationEditFragment fragment;

    AccountInformationEditSaveListener(AccountInformationEditFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View it) {
        fragment.save();
    }
}
