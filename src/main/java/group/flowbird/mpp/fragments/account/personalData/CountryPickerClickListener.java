/*
 * Routes a tap on the personal data view to the fragment's country picker for country of
 * residence. The listener keeps only the fragment reference, and each click makes the same single
 * call with no checks.
 */
package group.flowbird.mpp.fragments.account.personalData;

import android.view.View;

import group.flowbird.mpp.Constants;
import group.flowbird.mpp.model.customer.CustomerModel;

/**
 * Click handler that opens the personal data country picker, passing
 * COUNTRY_OF_RESIDENCE_REQUEST_CODE unchanged to openCountryPicker.
 */
final class CountryPickerClickListener implements View.OnClickListener {
    final PersonalDataViewFragment fragment;

    CountryPickerClickListener(PersonalDataViewFragment personalDataViewFragment, CustomerModel customerModel) {
        this.fragment = personalDataViewFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.openCountryPicker(Constants.RequestCode.COUNTRY_OF_RESIDENCE_REQUEST_CODE);
    }
}
