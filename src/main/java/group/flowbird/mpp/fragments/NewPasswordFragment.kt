/*
 * Reuses the automatic password-change screen for the reset-link flow. The token, platform,
 * identifier and code are read from the host activity's intent extras when the fragment attaches.
 * Only the outcomes differ from the parent screen. After a successful change the user is sent to
 * login. A failed response opens a popup that cannot be cancelled, and its OK button restarts the
 * forgot-password flow.
 */
package group.flowbird.mpp.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.ForgotPasswordActivity
import group.flowbird.mpp.fragments.account.passwordModifying.ModifyAutoPasswordFragment
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.views.Popup
import retrofit2.Response

/**
 * Fragment to display the screen used for edit a new password.
 */
class NewPasswordFragment : ModifyAutoPasswordFragment() {

    /**
     * Assigned at construction, before any lifecycle callback runs.
     */
    init {
        fragmentResId = R.layout.new_password
    }

    /**
     * Back to the login page when the user hit ok on the popup
     */
    override fun dialogPositiveClick() {
        // Login is requested first, and then the back press closes the current screen.
        screenManager?.goToLogin()
        activity?.let {
            it.onBackPressed()
        }
    }

    /**
     * Display a popup when the modification password have success.
     */
    override fun showPasswordChangedPopup() {
        screenManager?.displayBackPressedMessage(R.string.myaccount_information_confirmation_modification_password)
    }

    override fun displayUnSuccessResponseErrorMessage(unSuccessResponse: Response<Any>) {
        val messageId: Int
        // A 404 is read as an expired reset link. Any other code maps through ParkeonUtils to an
        // API error string.
        if (unSuccessResponse.code() == 404)
            messageId = R.string.login_reset_password_form_error_link_expired
        else
            messageId = ParkeonUtils.getApiErrorMessageResID(unSuccessResponse.code())

        // No popup is shown while the fragment has no context.
        context?.let {
            val popup = Popup(it, uiParams);
            popup.setCancelable(false)
            popup.setMessage(getTranslatedString(messageId))
            popup.setPositiveButton(R.string.general_ok, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Opens a new forgot-password screen and then pops this one, so the user can
                    // request a fresh reset link.
                    val intent = Intent(activity, ForgotPasswordActivity::class.java)
                    startActivity(intent)
                    activity?.let {
                        it.onBackPressed()
                    }
                }
            })
            displayDialog(popup)
        }
    }

    /**
     * Retrieving data from the extras
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The keys must match those set by whoever launched the activity. A missing key yields
        // null from getString, and missing extras leave all four fields unchanged.
        activity?.intent?.extras?.let{
            token = it.getString("SET_DEEP_LINK_TOKEN")
            platform = it.getString("SET_LINK_PLATFORM")
            identifier = it.getString("identifier")
            code = it.getString("code")
        }

    }
}
