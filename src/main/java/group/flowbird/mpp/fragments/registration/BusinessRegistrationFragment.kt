/*
 * Registers a business customer. On finish, the fields are validated and copied into the new
 * customer model, and then a HEAD request on the email checks whether the address is already
 * taken. A 204 reply goes on to create the customer, while a 200 reply shows the email-in-use
 * error. Once the customer is created, a device with fingerprint support first saves the login and
 * offers the fingerprint dialog, and the base success handling runs only after encryption succeeds
 * or the user cancels. The NewBusinessCustomerModifier, built in onViewCreated, supplies the
 * organization validator and fills in the organization data.
 */
package group.flowbird.mpp.fragments.registration

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.ThankYouPrivateActivity
import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fingerprint.CredentialsKeeper
import group.flowbird.mpp.fingerprint.FingerprintAuthentic
import group.flowbird.mpp.fingerprint.OnFingerprintEncryptListener
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.modifyers.NewBusinessCustomerModifier
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.validation.fieldsValidator.BaseRegistrationFieldValidator
import group.flowbird.mpp.validation.fieldsValidator.BusinessRegistrationFieldValidator
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.BusinessRegistrationFragmentSetter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessRegistrationFragment : AbstractRegistrationFragment(), OnFingerprintEncryptListener {

    private var fingerprintAuthentic: FingerprintAuthentic? = null
    /**
     * Customer held while the fingerprint dialog is open; while it is null, onSuccessEncrypt and
     * onCancelSuggestFingerprintUsage do nothing.
     */
    private var pendingCustomer: CustomerModel? = null
    /**
     * Kept so the shared response callbacks can pick out the email-availability check by identity
     * from other calls.
     */
    private var headCustomerCall: Call<Void>? = null
    private var customerModifier: NewBusinessCustomerModifier? = null

    /**
     * Reads the confirmation field, not the first password field; the !! throws if the field text
     * is null, and requireView throws once the view is gone.
     */
    private val passwordConfirmText: String
        get() = requireView().findViewById<TextInputFieldWithLeftImage>(R.id.passwordConfirmTextInputField).text!!

    override fun getFragmentResId(): Int {
        return R.layout.business_registration_fragment
    }

    override fun getThankYouClass(): Class<*> {
        return ThankYouPrivateActivity::class.java
    }

    override fun getTrackScreenNameResId(): Int {
        return R.string.firebase_analytics_screen_business_register
    }

    override fun initEmptyCustomer() {
        newCustomer = CustomerModel.create(CustomerCategory.BUSINESS)
    }

    override fun initValidator(): BaseRegistrationFieldValidator {
        // Null when onViewCreated had no context; the business validator then receives null in
        // place of the organization checks.
        val businessCustomerFieldValidator = customerModifier?.initValidator()
        return BusinessRegistrationFieldValidator(
            context,
            mailTextInputField,
            requireView().findViewById(R.id.phoneSelectionInputField),
            countryCode,
            businessCustomerFieldValidator,
            requireView().findViewById(R.id.firstNameTextInputField),
            requireView().findViewById(R.id.lastNameTextInputField),
            requireView().findViewById(R.id.passwordTextInputField),
            requireView().findViewById(R.id.passwordConfirmTextInputField)
        )
    }

    override fun onCancelSuggestFingerprintUsage() {
        if (pendingCustomer != null) {
            super.onCustomerSuccessCreated(pendingCustomer!!)
        }
    }

    override fun onCustomerSuccessCreated(customer: CustomerModel) {
        val context = context
        fingerprintAuthentic = FingerprintAuthentic(context, this)
        // On this path the base success handling is deferred to onSuccessEncrypt or
        // onCancelSuggestFingerprintUsage; the dialog gets the password, while CredentialsKeeper
        // stores only the email.
        if (fingerprintAuthentic != null && fingerprintAuthentic!!.isFingerprintAvailable) {
            val email = customer.email
            val password = passwordConfirmText
            if (email != null && email.length > 0 && password.length > 0) {
                pendingCustomer = customer
                val credentialsKeeper = CredentialsKeeper(context)
                credentialsKeeper.saveLogin(email)
                fingerprintAuthentic?.showSuggestFingerprintUsageDialog(password)
            }
        } else {
            super.onCustomerSuccessCreated(customer)
        }
    }

    override fun onFinishButtonClicked() {
        val validated = validate()
        if (validated) {
            displayProgressDialog()
            updateNewCustomer()
            val mail = mailTextInputField?.text
            if (mail != null && mail.isNotEmpty()) {
                headCustomerCall = Rest.headCustomer(mail)
                // The fragment itself serves as the Retrofit callback, so the reply comes back
                // through onSuccessResponse or onUnSuccessResponse below.
                headCustomerCall?.enqueue(this as Callback<Void>)
            }
        } else {
            requestFocusToFirstErrorField()
        }
    }

    override fun onStop() {
        super.onStop()
        if (fingerprintAuthentic != null) {
            fingerprintAuthentic?.onStop()
        }
    }

    override fun onSuccessEncrypt() {
        if (pendingCustomer != null) {
            super.onCustomerSuccessCreated(pendingCustomer!!)
        }
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        // Only the HEAD check is handled here; other calls fall through to the base class handlers
        // already invoked above.
        if (call == headCustomerCall) {
            // For example, 204 means no customer has that email, so creation proceeds; 200 means
            // one exists, so the error is shown and focus moves to it; any other success code only
            // closes the progress dialog.
            when (successResponse.code()) {
                204 -> performCreateCustomerRequest()
                200 -> {
                    hideProgressDialog()
                    displayEmailUsed()
                    requestFocusToFirstErrorField()
                }
                else -> hideProgressDialog()
            }
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        super.onUnSuccessResponse(call, unSuccessResponse)
        if (call == headCustomerCall) {
            onUnSuccessCustomerResponse(call, unSuccessResponse)
        }
    }

    /**
     * Any creation error the base class could not classify is shown as the app's default error
     * message.
     */
    override fun onUndefinedCustomerCreateUnSuccessResponseMessage(call: Call<Any>, unSuccessResponse: Response<Any>) {
        val defaultErrorMessage = ParkeonUtils.getDefaultErrorMessage(context)
        displayMessage(defaultErrorMessage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = context
        if (context != null) {
            customerModifier = NewBusinessCustomerModifier(context, view)
        }

        // When the deployment country for the favourite country code has a business pricing
        // description, it is rendered as HTML in the info web view at 80 percent text zoom.
        context?.let { ctx ->
            val favouriteCountryCode = ParkeonUtils.getFavouriteCountryCode(ctx)
            val deploymentCountry = TrademarkSingleton.getDeploymentCountry(favouriteCountryCode)
            val infoWebStr = deploymentCountry?.businessPricingDescription
            if (infoWebStr != null) {
                val infoWebView = requireView().findViewById<WebView>(R.id.infoWebView)
                infoWebView?.let {
                    it.visibility = View.VISIBLE
                    it.settings.textZoom = 80
                    it.loadData(infoWebStr, "text/html", "UTF-8")
                }
            }
        }

        // The modifier and web view are set up before the base onViewCreated runs, and the
        // branding setter is applied after it.
        super.onViewCreated(view, savedInstanceState)

        BusinessRegistrationFragmentSetter().setParams(this, uiParams)
    }

    override fun setBasicAuthString() {
        val login = mailTextInputField?.text
        login?.let {
            passwordConfirmText.let {password ->
                if (login.isNotEmpty() && password.isNotEmpty()) {
                    val authString = Caller.getBasicAuthString(login, password)
                    Caller.getInstance().setAuthString(authString)
                }
            }
        }
    }

    override fun updateNewCustomer() {
        super.updateNewCustomer()
        newCustomer?.updateFirstName(requireView().findViewById<TextInputFieldWithLeftImage>(R.id.firstNameTextInputField).text)
        newCustomer?.updateLastName(requireView().findViewById<TextInputFieldWithLeftImage>(R.id.lastNameTextInputField).text)
        // Relies on newCustomer having been set by initEmptyCustomer; the !! throws otherwise.
        customerModifier?.updateCustomerOrganization(newCustomer!!)
        val password = passwordConfirmText
        // An empty confirmation leaves the customer's password untouched.
        if (!password.isEmpty()) {
            newCustomer?.updatePassword(password)
        }
    }
}
