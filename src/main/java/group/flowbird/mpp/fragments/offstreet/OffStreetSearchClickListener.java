/*
 * Click handler that opens the map from the off-street reservation search fragment, passing the
 * hosting NoTitleActivity and two null arguments to openMapFragment.
 */
package group.flowbird.mpp.fragments.offstreet;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.activities.NoTitleActivity;

final class OffStreetSearchClickListener implements View.OnClickListener {
    final OffStreetReservationSearchFragment searchFragment;

    @Override public final void onClick(View view) {
        FragmentActivity activity = searchFragment.getActivity();
        // The click is ignored when the fragment has no host or its host is not a NoTitleActivity,
        // because openMapFragment takes that activity.
        NoTitleActivity noTitleActivity = activity instanceof NoTitleActivity ? (NoTitleActivity) activity : null;

        if (noTitleActivity != null) {
            searchFragment.openMapFragment(noTitleActivity,null, null);
        }
    }

    OffStreetSearchClickListener(OffStreetReservationSearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }
}
