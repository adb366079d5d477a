package group.flowbird.mpp.fragments.account.vehicle;

import android.view.View;

/**
 * Click handler that opens the add-vehicle country picker, passing 25 unchanged to
 * openCountryPicker.
 */
final class AddVehicleCountryPickerClickListener implements View.OnClickListener {
    final AddVehicleFragment fragment;

    AddVehicleCountryPickerClickListener(AddVehicleFragment addVehicleFragment) {
        this.fragment = addVehicleFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.openCountryPicker(25);
    }
}
