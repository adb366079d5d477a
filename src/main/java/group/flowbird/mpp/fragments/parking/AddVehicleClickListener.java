/*
 * Click listener that forwards every click on its view to the update-plate vehicle list fragment's
 * goToAddVehicle, whatever view was clicked.
 */
package group.flowbird.mpp.fragments.parking;

import android.view.View;

final class AddVehicleClickListener implements View.OnClickListener {
    final UpdatePlateAddPickVehicleListFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.goToAddVehicle();
    }

    AddVehicleClickListener(UpdatePlateAddPickVehicleListFragment updatePlateAddPickVehicleListFragment) {
        this.fragment = updatePlateAddPickVehicleListFragment;
    }
}
