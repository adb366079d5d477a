/*
 * Dialog button listener for StatusListFragment that clears the fragment's selectedUserType on
 * every click.
 */
package group.flowbird.mpp.fragments.parking;

import android.app.Activity;
import android.content.DialogInterface;

import group.flowbird.mpp.model.UserType;

import java.util.List;

final class StatusListDialogClickListener implements DialogInterface.OnClickListener {
    final StatusListFragment fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.selectedUserType = null;
        List list = this.fragment.userTypeList;
        // Only a list of exactly one user type finishes the hosting activity; a null, empty or
        // longer list leaves the screen open.
        if (list != null && list.size() == 1) {
            Activity activity = this.fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    StatusListDialogClickListener(StatusListFragment statusListFragment, UserType userType) {
        this.fragment = statusListFragment;
    }
}
