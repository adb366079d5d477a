/*
 * Validates the sign-up form, copies the fields into newCustomer and then either creates the
 * customer at once or first has the phone checked. When phone verification is on, a code request
 * is sent. Its success opens VerificationCodeFragment over the content view, and the customer is
 * created only once onPhoneVerified is called. sendCodeCall is the shared state that tells the
 * code request's answer from other successful calls.
 */
package group.flowbird.mpp.fragments.registration

import android.os.Bundle
import android.view.View

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.ThankYouPrivateActivity
import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.fragments.VerificationCodeFragment
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.validation.fieldsValidator.BaseRegistrationFieldValidator
import group.flowbird.mpp.validation.fieldsValidator.PrivateRegistrationFieldValidator
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.PrivateRegistrationFragmentSetter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Private sign-up with an e-mail, a phone and a password typed twice, on the base layout
 * (private_registration_fragment). The customer is created straight away; an e-mail or phone
 * already in use comes back as an error of the create request.
 */
class PrivateRegistrationFragment : AbstractRegistrationFragment() {

    /**
     * Looked up on every access, so reading it before the view exists or after it is destroyed
     * makes requireView throw.
     */
    private val passwordField: TextInputFieldWithLeftImage
        get() = requireView().findViewById(R.id.passwordTextInputField)

    private val passwordConfirmField: TextInputFieldWithLeftImage
        get() = requireView().findViewById(R.id.passwordConfirmTextInputField)

    override fun getThankYouClass(): Class<*> {
        return ThankYouPrivateActivity::class.java
    }

    override fun getTrackScreenNameResId(): Int {
        return R.string.firebase_analytics_screen_register
    }

    override fun initValidator(): BaseRegistrationFieldValidator {
        return PrivateRegistrationFieldValidator(
            context,
            mailTextInputField,
            passwordField.textInputLayout,
            passwordConfirmField.textInputLayout,
            mailTextInputField?.textInputLayout,
            getPhoneInputField()?.textInputLayout,
            countryCode
        )
    }

    override fun onFinishButtonClicked() {
        // On failure nothing is sent and focus moves to the first field in error.
        if (validate()) {
            displayProgressDialog()
            // Runs before phone is read, so the password from the confirm field is already in
            // newCustomer when either request is made.
            updateNewCustomer()
            val phone = newCustomer.phone
            // With verification off, or with no phone in newCustomer, the customer is created
            // straight away without a code.
            if (uiParams.isPhoneNumberVerificationEnabled && phone != null) {
                // the phone is verified first: a code by SMS, typed in VerificationCodeFragment
                sendCodeCall = Rest.getVerificationCode(phone).also { it.enqueue(this as Callback<Void>) }
            } else {
                performCreateCustomerRequest()
            }
        } else {
            requestFocusToFirstErrorField()
        }
    }

    /**
     * Kept so that onSuccessResponse can tell the code request's answer from the answers of other
     * calls.
     */
    private var sendCodeCall: Call<Void>? = null

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        // Other successful calls get only the superclass handling.
        if (call == sendCodeCall) {
            val verification = VerificationCodeFragment.newInstance(newCustomer.phone.orEmpty(), VerificationCodeFragment.RegistrationCode)
            // Target request code 0 links the verification screen back to this fragment.
            verification.setTargetFragment(this, 0)
            // Added on the back stack above this form, so back returns to the filled-in form.
            parentFragmentManager.beginTransaction().add(android.R.id.content, verification).addToBackStack(null).commit()
        }
    }

    /** The code VerificationCodeFragment took was right: the customer is created. */
    fun onPhoneVerified() {
        // The verification screen is popped before the create request starts, so the progress
        // dialog shows over the form.
        parentFragmentManager.popBackStack()
        displayProgressDialog()
        performCreateCustomerRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PrivateRegistrationFragmentSetter().setParams(this, uiParams)
    }

    override fun setBasicAuthString() {
        val login = mailTextInputField?.text
        // Takes the confirm field's text as the password; if the login or the password is empty,
        // the current auth string stays as it was.
        val password = passwordConfirmField.text.orEmpty()
        if (!login.isNullOrEmpty() && password.isNotEmpty()) {
            Caller.getInstance().setAuthString(Caller.getBasicAuthString(login, password))
        }
    }

    override fun updateNewCustomer() {
        super.updateNewCustomer()
        val password = passwordConfirmField.text.orEmpty()
        // An empty confirm field leaves whatever password the superclass set on newCustomer.
        if (password.isNotEmpty()) {
            newCustomer.updatePassword(password)
        }
    }
}
