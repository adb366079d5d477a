/*
 * Click handler that hides the off-street reservation map fragment's bottom sheet by setting its
 * helper's state to BottomSheetBehavior.STATE_HIDDEN.
 */
package group.flowbird.mpp.fragments.offstreet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

final class OffStreetSheetHideListener implements View.OnClickListener {
    final OffStreetReservationMapFragment mapFragment;

    @Override public final void onClick(View view) {
        mapFragment.bottomSheetHelper.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    OffStreetSheetHideListener(OffStreetReservationMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }
}
