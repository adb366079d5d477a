/*
 * Edits the signed-in customer's phone and e-mail. It extends the read-only account view with a
 * validator and a save button. On save, it snapshots the current values into pendingAccountInfo,
 * writes the new ones into the customer model and sends them with Rest.updateCustomer. The
 * inherited callbacks pick out that request by comparing each call with updateCall by reference.
 * On success the returned customer goes to the repository; on an error response or failure the
 * snapshot is written back into the model. A country picker result changes the phone field's
 * region and revalidates it.
 */
package group.flowbird.mpp.fragments.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Toast
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CountryPickerActivity
import group.flowbird.mpp.holders.CountryHolder
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.pojo.backup.AccountInfoData
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.utils.parsePhoneNumber
import group.flowbird.mpp.validation.form.AccountInformationValidator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountInformationEditFragment : AccountInformationViewFragment() {

    /**
     * Phone and e-mail as they were before the last save; only applyPendingAccountInfo clears it,
     * so after a success it is still there for the change-tracking comparison.
     */
    private var pendingAccountInfo: AccountInfoData? = null

    private var validator: AccountInformationValidator? = null

    /**
     * Reference to the latest update request; the shared callbacks use it to ignore responses to
     * any other call.
     */
    private var updateCall: Call<CustomerModel>? = null
    /**
     * Looked up in the fragment's view on first use, then cached.
     */
    private val saveButton: Button? by lazy { view?.findViewById<Button>(R.id.saveButton) }
    override var canUserEditInputFields: Boolean = true

    // Keeps the previous phone and e-mail so they can be restored if the update fails
    @Suppress("UNCHECKED_CAST")
    fun save() {
        // validator stays null until initUI finds both input fields, so until then save does
        // nothing.
        if (validator?.validate() == true) {
            customer?.let { customer ->
                this.customer?.person?.let { person ->
                    pendingAccountInfo = AccountInfoData(person.telephone, person.email)
                }
                // The phone is only replaced when parsing succeeds; e.g. country code 33 and
                // national number 612345678 become "(33)612345678", which is also written as the
                // reminder phone.
                phoneNumberInputField?.let { phoneField ->
                    parsePhoneNumber(phoneField.text.orEmpty(), phoneField.regionCode)?.let { number ->
                        val phone = String.format("(%s)%s", number.countryCode, number.nationalNumber)
                        customer.updatePhone(phone)
                        customer.updatePhoneReminder(phone)
                    }
                }
                // Unlike the phone, the e-mail is written as the raw field text, with no parsing.
                customer.updateEmail(mailInputField?.text)
            }
            // Rest.updateCustomer may return null; then nothing is sent and no progress dialog is
            // shown.
            customer?.let {
                val call = Rest.updateCustomer(it)
                updateCall = call
                if (call != null) {
                    call.enqueue(this as Callback<CustomerModel>)
                    displayProgressDialog()
                }
            }
        }
    }

    /**
     * Puts the snapshot back into the customer model and drops it; does nothing when there is no
     * snapshot.
     */
    private fun applyPendingAccountInfo() {
        if (pendingAccountInfo != null) {
            customer?.let {
                it.updatePhone(pendingAccountInfo?.phone)
                it.updatePhoneReminder(pendingAccountInfo?.phone)
                it.updateEmail(pendingAccountInfo?.mail)
            }
            pendingAccountInfo = null
        }
    }

    override fun initPhoneInputField(customer: CustomerModel) {
        super.initPhoneInputField(customer)
        // disable regions selection for Hong Kong
        if (!uiParams.defaultFavouriteCountry.equals("HK", ignoreCase = true)) {
            // Tapping the phone prefix opens the country picker in phone-prefix mode under
            // COUNTRY_PICKER_REQUEST_CODE.
            phoneNumberInputField?.setOnPhonePrefixClickListener {
                val activity = activity
                if (activity != null) {
                    val showCountryIntent = Intent(activity, CountryPickerActivity::class.java).apply {
                        putExtra("group.flowbird.mpp.country_picker_phone_prefixes_key", true)
                    }
                    activity.startActivityForResult(showCountryIntent, Constants.RequestCode.COUNTRY_PICKER_REQUEST_CODE)
                }
            }
        }

    }

    override fun initUI(customer: CustomerModel) {
        super.initUI(customer)
        activity?.let { activity ->
            val phoneNumberInputField = phoneNumberInputField
            val nonNullMailInputField = mailInputField
            if (phoneNumberInputField != null && nonNullMailInputField != null) {
                // Needs the activity and both input fields; otherwise no validator exists and
                // saving is disabled.
                validator =
                    AccountInformationValidator(activity, phoneNumberInputField, nonNullMailInputField, uiParams)
            }
        }

        saveButton?.let { saveButton ->
            saveButton.setOnClickListener { save() }
            saveButton.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // COUNTRY_PICKER_REQUEST_CODE matches the country picker launched from the phone prefix.
            Constants.RequestCode.COUNTRY_PICKER_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                // A missing extra or one of another type is ignored, so the region only changes
                // for a real CountryHolder.
                val result = data?.getSerializableExtra("com.parkeon-mpp.androidapp.country_label_bundle_key")
                if (result is CountryHolder) {
                    // Revalidating right away refreshes the phone error state for the new region.
                    phoneNumberInputField?.updateRegionCode(result.isoLocale, true)
                    validator?.validatePhone()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Base handling runs first; the model is then rolled back only if the failed call was the
     * update.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        super.onFailure(call, t)
        if (call === updateCall) applyPendingAccountInfo()
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)

        if(call === updateCall)
        {
            val updateResponseData = successResponse.body()

            // A body that is not a CustomerModel leaves the repository's current customer
            // unchanged.
            if (updateResponseData is CustomerModel)
            {
                repository.accountRepository.currentCustomer = updateResponseData
            }
            hideProgressDialog()
            Toast.makeText(activity, getTranslatedString(R.string.account_information_save_success), Toast.LENGTH_SHORT).show()

            trackEvent(getString(R.string.stats_category_general_modification), getString(R.string.stats_action_adjust), getString(R.string.stats_label_profile))

            // Compares the saved customer with the snapshot to track only the fields that actually
            // changed. String.equals on nullable values counts two nulls as equal.
            val customer = repository.accountRepository.currentCustomer
            customer?.let { currentCustomer ->
                currentCustomer.person?.let { person ->
                    pendingAccountInfo?.let{ updateInfos->
                        if(!updateInfos.phone.equals(person.telephone))
                            trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_update_phone))

                        if(!updateInfos.mail.equals(person.email))
                            trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_update_email))
                    }
                    // Sent on every successful update where the customer has a person, whether or
                    // not anything changed.
                    trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_update_personal_data))
                }
            }

        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        if(call === updateCall) {
            hideProgressDialog()

            // Maps the error response to a message resource using the user-update error table.
            val userErrorMessageResID = UserErrorProvider.getUserErrorMessageResID(unSuccessResponse, Constants.USER_UPDATING_ERRORS)

            when (userErrorMessageResID) {
                // A taken phone or e-mail is shown inline on its field, which also gets focus; any
                // other error is shown as a general message.
                R.string.authent_create_account_step_one_unavailable_phone_message_text -> {
                    phoneNumberInputField?.run {
                        setError(getString(R.string.authent_create_account_step_one_unavailable_phone_message_text))
                        requestFocus()
                    }
                }
                R.string.my_account_informations_edit_unavailable_email_message_text -> {
                    mailInputField?.run {
                        setError(getString(R.string.my_account_informations_edit_unavailable_email_message_text))
                        requestFocus()
                    }
                }
                else -> displayMessage(userErrorMessageResID)
            }
            // Rolls the local model back so it matches what the server still holds.
            applyPendingAccountInfo()
        }
    }

    /**
     * Only calls the base implementation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
