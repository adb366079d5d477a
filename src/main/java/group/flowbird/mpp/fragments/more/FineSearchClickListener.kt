/*
 * Reads the fine search data held by the account repository when the button is clicked. It
 * combines that data with the fragment's legal id and the plate typed in the field, then passes
 * five values to the fragment's callFineOrderCreate. If no data is stored, the click does nothing.
 */
package group.flowbird.mpp.fragments.more

import android.view.View
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import group.flowbird.mpp.views.util.VehiclePlateTextWatcher

/**
 * Creates a fine order from the entered plate and the stored fine search data
 */
internal class FineSearchClickListener(image: TextInputFieldWithLeftImage, fragment: FineSearchFragment, vehiclePlateTextWatcher: VehiclePlateTextWatcher) : View.OnClickListener {

    private val plateField: TextInputFieldWithLeftImage
    private val fineSearchFragment: FineSearchFragment

    init {
        this.plateField = image
        this.fineSearchFragment = fragment
    }

    override fun onClick(button: View) {
        val fineSearchStorage = fineSearchFragment.repository.accountRepository.fineSearchData

        if (fineSearchStorage != null) {
            val legalId = fineSearchFragment.getInsertedFineLegalId()
            val textField = plateField.text
            val plate = fineSearchStorage.vehiclePlate
            val currentCountry = fineSearchStorage.vehicleCountry
            // The stored country is reused only when the typed plate equals the stored plate
            // exactly and a country is stored. For example, stored plate "AB123CD" with country
            // "BE" and the same text typed gives "BE"; any edit gives "FR".
            val country = if (textField == plate && currentCountry != null) currentCountry else "FR"
            val category = fineSearchStorage.vehicleCategory
            // A null index selects the first facility, and the list must hold an entry at the
            // chosen index or the lookup throws.
            val facilityId = fineSearchStorage.parkFacilityList[fineSearchStorage.parkFacilityIndex ?: 0].id
            fineSearchFragment.callFineOrderCreate(legalId, textField, country, category, facilityId)
        }
    }
}
