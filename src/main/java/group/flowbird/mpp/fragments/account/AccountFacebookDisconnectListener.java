/*
 * Dialog button listener that asks the Facebook account fragment to disconnect, ignoring which
 * button index was clicked.
 */
package group.flowbird.mpp.fragments.account;

import android.content.DialogInterface;

final class AccountFacebookDisconnectListener implements DialogInterface.OnClickListener {
    final AccountFacebookFragment fragment;

    AccountFacebookDisconnectListener(AccountFacebookFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialogInterface, int it) {
        this.fragment.disconnectFromFacebook();
    }
}
