/*
 * Reacts to changes of the edit vehicle screen's default checkbox, choosing behaviour by an
 * integer kind fixed at construction. Kind 0 forces the box checked and shows a message when
 * exactly one vehicle exists, and otherwise refreshes the save button state. Kind 1 always
 * refreshes that state.
 */
package group.flowbird.mpp.fragments.account.vehicle;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import group.flowbird.mpp.R;

public final class VehicleDefaultCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Both handled kinds cast target to EditVehicleFragment, so it must be one.
     */
    public final Object target;
    public final int kind;

    public  VehicleDefaultCheckedListener(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                Integer vehicleListSize = ((EditVehicleFragment) this.target).getVehicleListSize();
                // With a list size of 1, unchecking is reverted by setting the box checked again.
                // A null size falls through to the save state refresh.
                if (vehicleListSize != null && vehicleListSize.intValue() == 1) {
                    ((EditVehicleFragment) this.target).displayMessage(R.string.vehicle_add_edit_default_success);
                    CheckBox defaultCheckbox = ((EditVehicleFragment) this.target).getDefaultCheckbox();
                    if (defaultCheckbox != null) {
                        defaultCheckbox.setChecked(true);
                        return;
                    }
                    return;
                }
                ((EditVehicleFragment) this.target).setSaveBtnStateListener.afterTextChanged(null);
                return;
            case 1:
                ((EditVehicleFragment) this.target).setSaveBtnStateListener.afterTextChanged(null);
                return;
            default:
                throw null;
        }
    }
}
