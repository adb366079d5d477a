/*
 * Click handler that hides the Hong Kong parking map fragment's bottom sheet by setting its
 * helper's state to BottomSheetBehavior.STATE_HIDDEN.
 */
package group.flowbird.mpp.fragments.hong_kong;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

final class HkParkingSheetHideListener implements View.OnClickListener {
    final HKParkingMapFragment mapFragment;

    @Override public final void onClick(View view) {
        mapFragment.bottomSheetHelper.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    HkParkingSheetHideListener(HKParkingMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }
}
