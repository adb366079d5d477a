/*
 * Dialog button listener bound to one vehicle. Pressing the button dismisses the dialog first,
 * then asks the update-plate vehicle list fragment to start modifying that vehicle's plate; the
 * button index i is not used.
 */
package group.flowbird.mpp.fragments.parking;

import android.content.DialogInterface;

import group.flowbird.mpp.model.pojo.vehicle.Vehicle;

final class ModifyCarPlateClickListener implements DialogInterface.OnClickListener {
    final UpdatePlatePickVehicleListFragment fragment;
    final Vehicle vehicle;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.fragment.startModifyCarPlate(this.vehicle);
    }

    ModifyCarPlateClickListener(UpdatePlatePickVehicleListFragment updatePlatePickVehicleListFragment, Vehicle vehicle) {
        this.fragment = updatePlatePickVehicleListFragment;
        this.vehicle = vehicle;
    }
}
