/*
 * Runnable that opens the map from a ChooseVehicleFragment, passing null and Boolean.TRUE as the
 * last two arguments of goToMap.
 */
package group.flowbird.mpp.fragments.parking;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.activities.NoTitleActivity;

final class ChooseVehicleRunnable implements Runnable {
    final ChooseVehicleFragment fragment;

    @Override
    public final void run() {
        FragmentActivity activity = this.fragment.getActivity();
        // Any activity that is not a NoTitleActivity, including the null activity of a detached
        // fragment, becomes null, so the run does nothing.
        if (!(activity instanceof NoTitleActivity)) {
            activity = null;
        }
        NoTitleActivity noTitleActivity = (NoTitleActivity) activity;
        if (noTitleActivity != null) {
            this.fragment.goToMap(noTitleActivity, null, Boolean.TRUE);
        }
    }

    ChooseVehicleRunnable(ChooseVehicleFragment chooseVehicleFragment) {
        this.fragment = chooseVehicleFragment;
    }
}
