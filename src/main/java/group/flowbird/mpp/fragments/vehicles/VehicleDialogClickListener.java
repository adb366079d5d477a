/*
 * Handles a dialog button press by deleting the fragment's checked vehicles and then closing the
 * dialog.
 */
package group.flowbird.mpp.fragments.vehicles;

import android.content.DialogInterface;

final class VehicleDialogClickListener implements DialogInterface.OnClickListener {

    private final EditVehicleListFragment fragment;

    VehicleDialogClickListener(EditVehicleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Deletion runs before dismiss, so the dialog stays shown while deleteCheckedVehicles
        // executes on the same thread.
        fragment.deleteCheckedVehicles();
        dialog.dismiss();
    }
}
