/*
 * Click handler that switches the hosting NoTitleActivity's bottom navigation to the parking item,
 * reaching the host through the ongoing off-street session fragment.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.parkeon.whoosh.R;

import group.flowbird.mpp.activities.NoTitleActivity;

final class ParkingNavClickListener implements View.OnClickListener {
    final View view;
    final OffStreetOngoingFragment ongoingFragment;

    @Override public final void onClick(View view) {
        FragmentActivity activity = ongoingFragment.getActivity();
        // Nothing happens when the fragment is not attached or its host is another kind of
        // activity.
        NoTitleActivity noTitleActivity = activity instanceof NoTitleActivity ? (NoTitleActivity) activity : null;
        if (noTitleActivity != null) {
            noTitleActivity.selectBottomNavigationItemById(R.id.parking);
        }
    }

    ParkingNavClickListener(View view, OffStreetOngoingFragment ongoingFragment) {
        this.view = view;
        this.ongoingFragment = ongoingFragment;
    }
}
