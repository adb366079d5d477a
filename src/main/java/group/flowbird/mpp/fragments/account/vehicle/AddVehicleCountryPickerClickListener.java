package group.flowbird.mpp.fragments.account.vehicle;

import android.view.View;

import group.flowbird.mpp.Constants;

/**
 * Click handler that opens the add-vehicle country picker, passing PLATE_COUNTRY_REQUEST_CODE
 * unchanged to openCountryPicker.
 */
final class AddVehicleCountryPickerClickListener implements View.OnClickListener {
    final AddVehicleFragment fragment;

    AddVehicleCountryPickerClickListener(AddVehicleFragment addVehicleFragment) {
        this.fragment = addVehicleFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.openCountryPicker(Constants.RequestCode.PLATE_COUNTRY_REQUEST_CODE);
    }
}
