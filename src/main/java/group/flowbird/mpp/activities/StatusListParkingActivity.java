/*
 * Hosts the parking status list: it shows StatusListFragment with the intent's extras, highlights
 * the parking drawer entry and forwards activity results to that fragment when it is present.
 */
package group.flowbird.mpp.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import group.flowbird.mpp.R;
import group.flowbird.mpp.fragments.parking.StatusListFragment;

public class StatusListParkingActivity extends ParkingStatusTreatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment is looked up by its canonical class name, the same string given to
        // goToFragment in onCreate; without it, the result goes to the parent class.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(StatusListFragment.class.getCanonicalName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        goToFragment(StatusListFragment.class.getCanonicalName(), bundle, true);
        setABTitle(R.string.general_parking);
        selectDrawerItem(R.id.drawer_parking);
    }

    @Override
    public void onAuthSuccess() {

    }

    @Override
    protected boolean hasNavigationDrawer() {
        return true;
    }
}
