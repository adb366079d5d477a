/*
 * Click listener that opens CountryPickerActivity from a ParkingManualSelectionFragment. It hands
 * the picker the fragment's countryCodes list and a translated general-parking title as extras,
 * under the two string keys the picker reads.
 */
package group.flowbird.mpp.fragments.parking;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.CountryPickerActivity;

final class ManualSelectionCountryClickListener implements View.OnClickListener {
    final ParkingManualSelectionFragment fragment;

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = this.fragment.getActivity();
        // With no activity, such as when the fragment is detached, the click is ignored, because
        // the Intent needs a Context to be built.
        if (activity != null) {
            Intent intent = new Intent(activity, CountryPickerActivity.class);
            intent.putStringArrayListExtra("group.flowbird.mpp.country_picker_key", this.fragment.countryCodes);
            intent.putExtra("group.flowbird.mpp.specific_title", this.fragment.getTranslatedString(R.string.general_parking));
            // Started from the fragment, so COUNTRY_PICKER_REQUEST_CODE comes back to the fragment's
            // onActivityResult rather than only the activity's.
            this.fragment.startActivityForResult(intent, Constants.RequestCode.COUNTRY_PICKER_REQUEST_CODE);
        }
    }

    ManualSelectionCountryClickListener(ParkingManualSelectionFragment parkingManualSelectionFragment) {
        this.fragment = parkingManualSelectionFragment;
    }
}
