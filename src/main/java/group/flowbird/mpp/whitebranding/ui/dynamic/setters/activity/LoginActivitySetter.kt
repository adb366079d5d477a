/*
 * Themes the login screen and switches its optional parts. The action bar is styled; buttons,
 * fields, labels and the remember-me box are colored; and the Facebook and tutorial views are
 * shown or hidden from UiParams flags. Each view is looked up and skipped when missing.
 * super.setParams is not called, so the status bar and container colors are left to the layout.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyColorOnCheckBox
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyColorOnEditText
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyTextColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.setGoneView
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.setInvisibleView

class LoginActivitySetter : ActivityWithActionBarUiParamsSetter() {
    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {
        setUpActionBarParams(activity, uiParams)

        // The Facebook button and the "or" label both take isFacebookLoginEnabled through
        // setInvisibleView, so they switch together.
        val fbConnectButton = activity.findViewById<Button?>(R.id.fbconnectButton)
        if (fbConnectButton != null) {
            setInvisibleView(fbConnectButton, uiParams.isFacebookLoginEnabled)
        }

        // The tutorial button shares loginScreenForgotPasswordColor with forgotButton. It goes
        // through setGoneView, like the not-a-member text whose flag is its inverse.
        val tutorialButton = activity.findViewById<Button?>(R.id.tutorialButton)
        if (tutorialButton != null) {
            applyTextColorOnButton(tutorialButton, uiParams.loginScreenForgotPasswordColor)
            setGoneView(tutorialButton, uiParams.isTutorialEnabled)
        }

        // The primary login button takes buttonsThemeColor and the register button takes
        // buttonsAdditionalColor, so the two stay visually distinct.
        val loginOkButton = activity.findViewById<Button?>(R.id.login_okButton)
        if (loginOkButton != null) {
            applyColorOnButton(loginOkButton, uiParams.buttonsThemeColor)
        }

        val registerButton = activity.findViewById<Button?>(R.id.registerButton)
        if (registerButton != null) {
            applyColorOnButton(registerButton, uiParams.buttonsAdditionalColor)
        }

        // Both credential fields use themeColor.
        val loginEditText = activity.findViewById<EditText?>(R.id.loginEditText)
        if (loginEditText != null) {
            applyColorOnEditText(loginEditText, uiParams.themeColor)
        }

        val passwordEditText = activity.findViewById<EditText?>(R.id.passwordEditText)
        if (passwordEditText != null) {
            applyColorOnEditText(passwordEditText, uiParams.themeColor)
        }

        val altOrText = activity.findViewById<TextView?>(R.id.login_alternative_or)
        if (altOrText != null) {
            applyTextColor(altOrText, uiParams.loginScreenSecondaryTextColor)
            setInvisibleView(altOrText, uiParams.isFacebookLoginEnabled)
        }

        val forgotButton = activity.findViewById<TextView?>(R.id.forgotButton)
        if (forgotButton != null) {
            applyTextColor(forgotButton, uiParams.loginScreenForgotPasswordColor)

        }

        // Three colors are passed: the checked color, the default color, and
        // splashScreenMainTextColor as the third argument.
        val rememberMeCheckBox = activity.findViewById<CheckBox?>(R.id.rememberMeCheckBox)
        if (rememberMeCheckBox != null) {
            applyColorOnCheckBox(
                rememberMeCheckBox,
                uiParams.loginScreenCheckBoxCheckedColor,
                uiParams.loginScreenCheckBoxDefaultColor,
                uiParams.splashScreenMainTextColor
            )
        }

        val notAMemberText = activity.findViewById<TextView?>(R.id.login_notamember)
        if (notAMemberText != null) {
            applyTextColor(notAMemberText, uiParams.loginScreenSecondaryTextColor)
            // Inverse of the tutorial button's visibility.
            setGoneView(notAMemberText, !uiParams.isTutorialEnabled)
        }
    }
}
