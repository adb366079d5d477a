/*
 * Forwards each tap on the bound view to the edit fragment's updateCurrentCustomer, whichever view
 * was tapped.
 */
package group.flowbird.mpp.fragments.account.personalData;

import android.view.View;

final class UpdateCustomerClickListener implements View.OnClickListener {
    final PersonalDataEditFragment fragment;

    UpdateCustomerClickListener(PersonalDataEditFragment personalDataEditFragment) {
        this.fragment = personalDataEditFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.updateCurrentCustomer();
    }
}
