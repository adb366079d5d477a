/*
 * Confirm-button handler for the add vehicle dialog that runs the fragment's addVehicle before
 * dismissing the dialog.
 */
package group.flowbird.mpp.fragments.account.vehicle;

import android.content.DialogInterface;

final class AddVehicleConfirmListener implements DialogInterface.OnClickListener {
    final AddVehicleFragment fragment;

    AddVehicleConfirmListener(AddVehicleFragment addVehicleFragment) {
        this.fragment = addVehicleFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The dialog stays open until addVehicle returns.
        this.fragment.addVehicle();
        dialogInterface.dismiss();
    }
}
