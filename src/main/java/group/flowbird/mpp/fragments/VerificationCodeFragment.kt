/*
 * Screen where the user enters a code sent to an identifier, for either a password reset or a
 * registration. newInstance stores the identifier, flow type and platform in the arguments, and
 * onViewCreated reads them back before wiring the buttons. ActionClickListener starts Retrofit
 * calls with the fragment as callback and keeps each call in a field. The response handlers tell
 * answers apart by comparing against those fields, and onPause cancels them.
 */
package group.flowbird.mpp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NewPasswordActivity
import group.flowbird.mpp.fragments.registration.PrivateRegistrationFragment
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.models.ResetPasswordRespModel
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import kotlin.Pair
import kotlinx.android.synthetic.main.fragment_verification_code.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerificationCodeFragment() : ManagedAbstractFragment<ScreenManager>() {

    companion object {
        const val KEY_IDENTIFIER = "identifier"
        const val KEY_CODE = "code"
        /**
         * The literal keys "type" and "SET_LINK_PLATFORM" must match the ones read in
         * onViewCreated. Platform defaults to empty and the flow to password reset.
         */
        fun newInstance(identifier: String, typeCode: Int = ResetPasswordCode, platform: String = ""): VerificationCodeFragment {
            val verificationCodeFragment = VerificationCodeFragment()
            val args = Bundle()
            args.putInt("type", typeCode)
            args.putString(KEY_IDENTIFIER, identifier)
            args.putString("SET_LINK_PLATFORM", platform)
            verificationCodeFragment.arguments = args
            return verificationCodeFragment
        }

        /**
         * Flow codes kept in typeCode. The field's initial 0 matches neither, so resend does
         * nothing until the arguments are read.
         */
        const val ResetPasswordCode = 101
        const val RegistrationCode = 102
    }

    /**
     * Forwarded unchanged to NewPasswordActivity after a successful check in the reset flow.
     */
    private var platform: String = ""


    //region Variables
    private var identifier: String? = null
    private var typeCode = 0
    /**
     * Each Retrofit call is kept so its response can be matched by identity and the call cancelled
     * in onPause. A new click replaces the stored call.
     */
    private var checkCodeCall: Call<Void>? = null
    private var resetPasswordCall: Call<ResetPasswordRespModel>? = null
    private var sendCodeCall: Call<Void>? = null
    //endregion

    //region Overriden methods from Fragment class
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_verification_code, container, false)
    }

    /**
     * Cancelling the calls that are still running keeps their response handlers from running once
     * the screen is paused; calls that were never started are skipped.
     */
    override fun onPause() {
        super.onPause()
        checkCodeCall?.cancel()
        resetPasswordCall?.cancel()
        sendCodeCall?.cancel()
    }
    //endregion

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        hideProgressDialog()
        // Responses are told apart by identity with the stored calls. A successful resend only
        // closes the progress dialog; a successful check for RegistrationCode lets the
        // registration go on.
        if (call == checkCodeCall && typeCode == RegistrationCode) {
            (targetFragment as? PrivateRegistrationFragment)?.onPhoneVerified()
        } else if (call == checkCodeCall) {
            // Reset flow: the identifier, the platform and the code as typed go to
            // NewPasswordActivity. Nothing starts when the fragment is detached from an activity.
            if (typeCode == ResetPasswordCode) {
                activity?.let { activity ->
                    val newPasswordIntent = Intent(activity, NewPasswordActivity::class.java)
                    newPasswordIntent.putExtra(KEY_IDENTIFIER, identifier)
                    newPasswordIntent.putExtra("SET_LINK_PLATFORM", platform)
                    newPasswordIntent.putExtra(KEY_CODE, verificationEditText.text.toString())
                    activity.startActivity(newPasswordIntent)
                }
            }
        }
    }

    /**
     * Error answers are told apart by which stored call they belong to. A call matching none of
     * them is ignored, and status codes not listed here fall back to the base handling.
     */
    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        hideProgressDialog()
        when (call) {
            checkCodeCall -> when (unSuccessResponse.code()) {
                // For a 404 the error body decides: text containing "Usage limit exceeded" gives
                // the limit message, and anything else, including no body, gives the expired
                // message. Reading the body consumes it.
                404 -> if(unSuccessResponse.errorBody()?.string().orEmpty().contains("Usage limit exceeded")) {
                    displayMessage(R.string.authent_create_account_code_verification_error_popup_limit_text)
                } else {
                    displayMessage(R.string.authent_create_account_code_verification_error_popup_expired_text)
                }
                406 -> displayMessage(R.string.authent_create_account_code_verification_invalid_code_label)
                else -> super.onUnSuccessResponse(call, unSuccessResponse)
            }
            // Resend answers share one rule: a 406 shows the same limit message as a 404 with the
            // usage-limit body.
            resetPasswordCall, sendCodeCall -> when (unSuccessResponse.code()) {
                406 -> displayMessage(R.string.authent_create_account_code_verification_error_popup_limit_text)
                else -> super.onUnSuccessResponse(call, unSuccessResponse)
            }
        }
    }

    /**
     * Theme colours are applied first, then the arguments are read. A missing identifier or
     * platform key reads as empty, while a missing arguments bundle leaves identifier null, so
     * both buttons then do nothing.
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UiParamsSetter.applyColorOnButton(verificationButton, uiParams.buttonsThemeColor)
        UiParamsSetter.applyTextColor(verificationTitle, uiParams.buttonsThemeColor)
        UiParamsSetter.applyTextColor(sendNewCodeButton, uiParams.buttonsThemeColor)
        UiParamsSetter.applyTextColor(noCodeReceiveText, uiParams.loginScreenSecondaryTextColor)

        arguments?.let {
            identifier = it.getString(KEY_IDENTIFIER, "")
            typeCode = it.getInt("type")
            platform = it.getString("SET_LINK_PLATFORM", "")
            verificationDescription.text = getTranslatedString(R.string.authent_create_account_code_verification_screen_subtitle) + " " + identifier
        }
        // The check button stays disabled until the code listener's Pair carries true as its
        // second value, which also hides the keyboard. A later false disables the button again.
        verificationButton.isEnabled = false
        verificationEditText.setOnCodeChangedListener { outPair: Pair<String, Boolean> ->
            if (outPair.second) {
                hideSoftKeyboard()
                verificationButton.isEnabled = true
            } else {
                verificationButton.isEnabled = false
            }
        }

        verificationButton.setOnClickListener(ActionClickListener(0,this))
        sendNewCodeButton.setOnClickListener(ActionClickListener(1,this))
    }

    // action 0 checks the entered code, action 1 requests a new one
    class ActionClickListener(action: Int, owner: Any) : View.OnClickListener {
        private val kind: Int
        private val target: Any
        override fun onClick(v: View) {
            // The owner must be a VerificationCodeFragment, or the cast throws on the first click.
            val _fragment = target as VerificationCodeFragment
            when (kind) {
                0 -> {
                    val identifier = _fragment.identifier
                    if (identifier != null) {
                        _fragment.displayProgressDialog()
                        // The code is sent as typed. This stored call is what onSuccessResponse
                        // and onUnSuccessResponse compare against.
                        _fragment.checkCodeCall = Rest.checkVerificationCode(identifier, _fragment.verificationEditText.text.toString())
                        _fragment.checkCodeCall?.enqueue(_fragment as Callback<Void>)
                    }
                }
                1 -> {
                    // Resend depends on the flow: reset repeats the password reset request,
                    // registration asks for a new verification code, and any other typeCode does
                    // nothing.
                    when (_fragment.typeCode) {
                        ResetPasswordCode -> {
                            val identifier = _fragment.identifier
                            if (identifier != null) {
                                _fragment.displayProgressDialog()
                                _fragment.resetPasswordCall = Rest.resetPassword(identifier)
                                _fragment.resetPasswordCall?.enqueue(_fragment as Callback<ResetPasswordRespModel>)
                            }
                        }
                        RegistrationCode -> {
                            val identifier = _fragment.identifier
                            if (identifier != null) {
                                _fragment.displayProgressDialog()
                                _fragment.sendCodeCall = Rest.getVerificationCode(identifier)
                                _fragment.sendCodeCall?.enqueue(_fragment as Callback<Void>)
                            }
                        }
                    }
                }
            }
        }

        init {
            kind = action
            target = owner
        }
    }

    /**
     * Only defers to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
