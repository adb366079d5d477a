/*
 * Click handler on the fine search fragment that opens the vehicle picking list by asking the
 * hosting activity to navigate, using the list fragment's canonical class name.
 */
package group.flowbird.mpp.fragments.more;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.fragments.vehicles.PickVehicleListFragment;

final class VehiclePickClickListener implements View.OnClickListener {
    final FineSearchFragment fineSearchFragment;

    @Override public final void onClick(View view) {
        FragmentActivity activity = fineSearchFragment.getActivity();
        // getActivity returns null while the fragment is detached, and the host may not be an
        // AbstractActivity; both cases give null, so the click then does nothing.
        AbstractActivity abstractActivity = activity instanceof AbstractActivity ? (AbstractActivity) activity : null;
        if (abstractActivity != null) {
            abstractActivity.goToFragment(PickVehicleListFragment.class.getCanonicalName(), null, Boolean.FALSE);
        }
    }

    VehiclePickClickListener(FineSearchFragment fineSearchFragment) {
        this.fineSearchFragment = fineSearchFragment;
    }
}
