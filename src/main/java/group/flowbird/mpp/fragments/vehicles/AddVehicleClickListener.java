/*
 * Forwards any click on the view it is attached to to the fragment's goToAddVehicle, holding that
 * fragment for the listener's lifetime.
 */
package group.flowbird.mpp.fragments.vehicles;

import android.view.View;

/**
 * The fragment is fixed at construction, so each fragment instance needs its own listener.
 */
final class AddVehicleClickListener implements View.OnClickListener {

    private final AddPickParkingVehicleListFragment fragment;

    AddVehicleClickListener(AddPickParkingVehicleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.goToAddVehicle();
    }
}
