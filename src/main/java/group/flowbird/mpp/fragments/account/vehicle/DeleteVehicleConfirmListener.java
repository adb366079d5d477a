/*
 * Confirm-button handler for vehicle deletion that dismisses the dialog before asking the edit
 * fragment to send the delete request.
 */
package group.flowbird.mpp.fragments.account.vehicle;

import android.content.DialogInterface;

final class DeleteVehicleConfirmListener implements DialogInterface.OnClickListener {
    final EditVehicleFragment fragment;

    DeleteVehicleConfirmListener(EditVehicleFragment editVehicleFragment) {
        this.fragment = editVehicleFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Dismissing first means the dialog is already gone while the request starts.
        dialogInterface.dismiss();
        this.fragment.performDeleteVehicleRequest();
    }
}
