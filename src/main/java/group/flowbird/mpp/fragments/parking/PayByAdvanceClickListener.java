/*
 * Click listener for the pay-in-advance option of ProductListFragment. A click first sends an
 * analytics event with the conditioned-feature category, the select action and the pay-by-advance
 * label, then opens the date-time picker dialog with the DateOnly picker type.
 */
package group.flowbird.mpp.fragments.parking;

import android.view.View;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.R;
import group.flowbird.mpp.dialogs.DateTimePickerDialog;

final class PayByAdvanceClickListener implements View.OnClickListener {
    final ProductListFragment fragment;

    @Override
    public final void onClick(View view) {
        ApplicationParkeon.getParkeonApplication().sendGAEvent(this.fragment.getString(R.string.stats_category_conditioned_feature), this.fragment.getString(R.string.stats_action_select), this.fragment.getString(R.string.stats_label_pay_by_advance));
        this.fragment.displayDateTimePickerDialog(DateTimePickerDialog.PickerType.DateOnly);
    }

    PayByAdvanceClickListener(ProductListFragment productListFragment) {
        this.fragment = productListFragment;
    }
}
