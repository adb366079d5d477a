/*
 * Swipe-to-refresh listener that forwards each refresh gesture of a SwipeRefreshLayout to
 * ParkingCurrentsFragment.refresh, with no work of its own.
 */
package group.flowbird.mpp.fragments.parking;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class ParkingCurrentsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ParkingCurrentsFragment fragment;

    @Override
    public final void onRefresh() {
        this.fragment.refresh();
    }

    ParkingCurrentsRefreshListener(ParkingCurrentsFragment parkingCurrentsFragment) {
        this.fragment = parkingCurrentsFragment;
    }
}
