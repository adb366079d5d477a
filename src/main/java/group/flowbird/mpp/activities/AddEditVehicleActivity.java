/*
 * Picks the edit-vehicle, add-vehicle or add-parking-vehicle fragment from the intent extras, then
 * sets the matching title and drawer selection. An integer car-number extra decides edit versus
 * add, and a from_account flag decides which add screen is shown.
 */
package group.flowbird.mpp.activities;

import android.os.Bundle;

import group.flowbird.mpp.R;
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment;
import group.flowbird.mpp.fragments.account.vehicle.EditVehicleFragment;
import group.flowbird.mpp.fragments.parking.AddParkingVehicleFragment;

public class AddEditVehicleActivity extends AuthenticatedActivity {

    @Override
    protected boolean hasNavigationDrawer() {
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        final int titleResourceID;

        // getInt returns 0 for a missing key, and 0 differs from the sentinel compared here, so a
        // bundle without the car-number key also takes the edit branch.
        if (bundle != null &&
                bundle.getInt("com.parkeon-mpp.androidapp.car_number_bundle_key") != -2147483647) {
            this.goToFragment(EditVehicleFragment.class.getCanonicalName(), bundle, Boolean.TRUE);
            titleResourceID = R.string.general_my_account;
            this.setABTitle(titleResourceID);
            this.selectDrawerItem(R.id.drawer_account);
        } else {

            if (bundle != null) {
                // Writing the sentinel into the bundle hands it on to the add fragment, which
                // receives this same bundle.
                bundle.putInt("com.parkeon-mpp.androidapp.car_number_bundle_key", -2147483647);
            }

            if (bundle != null) {
                if (bundle.getBoolean("com.parkeon-mpp.androidapp.from_account")) {
                    titleResourceID = R.string.general_my_account;
                    this.selectDrawerItem(R.id.drawer_account);
                    this.goToFragment(AddVehicleFragment.class.getCanonicalName(), bundle, Boolean.TRUE);
                } else {
                    titleResourceID = R.string.general_parking;
                    this.selectDrawerItem(R.id.drawer_parking);
                    this.goToFragment(AddParkingVehicleFragment.class.getCanonicalName(), bundle, Boolean.TRUE);
                }
            } else {
                // With no extras, no fragment is shown; only the parking title is set.
                titleResourceID = R.string.general_parking;
            }
            this.setABTitle(titleResourceID);
        }
    }

    @Override
    public void onAuthSuccess() {

    }
}
