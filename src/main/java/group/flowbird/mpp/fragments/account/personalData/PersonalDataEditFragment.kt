/*
 * Turns the read-only personal data screen into an editable form. The base class fills the fields
 * from the current customer; this subclass keeps them enabled, shows a save button, copies the
 * entered values back into that customer and sends them with Rest.updateCustomer. The fragment
 * itself is passed as the request callback. A success hides the progress dialog and shows a popup
 * whose OK button dismisses the screen and goes back. A country picker result updates the
 * residence field's country code and then the visibility of the state row.
 */
package group.flowbird.mpp.fragments.account.personalData

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Spinner

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.USState
import group.flowbird.mpp.holders.CountryHolder
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.views.textInput.FlagSelectionInputField
import group.flowbird.mpp.views.textInput.TextInputField

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PersonalDataEditFragment : PersonalDataViewFragment() {

    /**
     * Each lookup runs on every access against the current view, so these must only be read
     * while the fragment's view exists.
     */
    private val saveButtonLazy get() = lazy { view!!.findViewById<View>(R.id.saveButton) }
    private val firstNameFieldLazy
        get() = lazy { view!!.findViewById<TextInputField>(R.id.firstNameTextInputField) }
    private val secondNameFieldLazy
        get() = lazy { view!!.findViewById<TextInputField>(R.id.secondNameTextInputField) }
    private val streetNumberFieldLazy
        get() = lazy { view!!.findViewById<TextInputField>(R.id.streetNumberInputField) }
    private val zipCodeFieldLazy
        get() = lazy { view!!.findViewById<TextInputField>(R.id.zipCodeInputField) }
    private val streetFieldLazy
        get() = lazy { view!!.findViewById<TextInputField>(R.id.streetInputField) }
    private val cityOfResidenceFieldLazy
        get() = lazy { view!!.findViewById<FlagSelectionInputField>(R.id.cityOfResidenceInputField) }
    private val birthStateSpinnerLazy
        get() = lazy { view!!.findViewById<Spinner>(R.id.birthStateSpinner) }

    /**
     * Returning true stops the base onViewCreated from disabling the inputs.
     */
    override fun getInputFieldsEnable() = true

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Other request codes go to the base class, and a non-OK result for this code is
            // ignored. The cast is to a non-null type, so missing data or a missing extra throws
            // here.
            Constants.RequestCode.COUNTRY_OF_RESIDENCE_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                val selectedItem =
                    data?.getSerializableExtra("com.parkeon-mpp.androidapp.country_label_bundle_key") as CountryHolder
                getCityOfResidenceField().countryCode = selectedItem.isoLocale
                // Re-checks the state row: for example, a picked isoLocale of "us" shows it and
                // "FR" hides it.
                setStatesLayoutVisibility()
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        // Closes the dialog that updateCurrentCustomer opened after enqueuing the request.
        hideProgressDialog()
        context?.let {
            displayDialog(
                Popup(it, uiParams).apply {
                    setMessage(R.string.account_information_save_success)

                    setPositiveButton(R.string.general_ok, DismissAndGoBackDialogListener(this@PersonalDataEditFragment))
                },
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no current customer, no click listener is set and the button keeps its layout
        // visibility, so no update can start.
        if (repository.accountRepository.currentCustomer != null) {
            saveButtonLazy.value.setOnClickListener { updateCurrentCustomer() }
            saveButtonLazy.value.visibility = View.VISIBLE
        }
    }

    public override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The lazy getter builds a new instance on each call, so the view lookup runs on every call.
     */
    private fun getCityOfResidenceField() = cityOfResidenceFieldLazy.value

    // Copies the form values into the current customer and sends the update to the server
    @Suppress("UNCHECKED_CAST")
    fun updateCurrentCustomer() {
        repository.accountRepository.currentCustomer?.let { currentCustomer ->
            currentCustomer.updateFirstName(firstNameFieldLazy.value.text)
            currentCustomer.updateLastName(secondNameFieldLazy.value.text)
            currentCustomer.updateStreetNumber(streetNumberFieldLazy.value.text)
            currentCustomer.updateStreet(streetFieldLazy.value.text)
            currentCustomer.updatePostalCode(zipCodeFieldLazy.value.text)
            currentCustomer.updateCityOfResidence(getCityOfResidenceField().text)
            val countryCode = getCityOfResidenceField().countryCode
            currentCustomer.updateCountryOfResidence(countryCode)
            // The state is stored only for US; any other country clears it to null. The as? cast
            // yields null when the selected item is not a USState.
            if (isUSCountryCode(countryCode)) {
                currentCustomer.updateStateOfResidence(birthStateSpinnerLazy.value.selectedItem as? USState)
            } else {
                currentCustomer.updateStateOfResidence(null)
            }
            // The double cast through Callback<*> lets the fragment serve as the callback for the
            // customer update call.
            Rest.updateCustomer(currentCustomer).enqueue(this as Callback<*> as Callback<CustomerModelAlias>)
            // Runs after enqueue, so the dialog opens while the request is in flight.
            displayProgressDialog()
        }
    }
}

/**
 * File-private alias used only for the callback cast in updateCurrentCustomer.
 */
private typealias CustomerModelAlias = group.flowbird.mpp.model.customer.CustomerModel
