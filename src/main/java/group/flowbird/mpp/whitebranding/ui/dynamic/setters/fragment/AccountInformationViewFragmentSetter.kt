/*
 * Brands the account information screen. It sets the header text colour and tints the login,
 * password and registration password icons with the icon colour derived from UiParams. It also
 * tints the phone and mail input field icons and gives the save button the main theme background.
 * All lookups read fragment.view!!, so the fragment's view must exist when setParams runs.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class AccountInformationViewFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        fragment.view!!.findViewById<TextView>(R.id.headerTextView)?.let { headerTextView ->
            UiParamsSetter.applyTextColor(headerTextView, uiParams)
        }

        // The three ImageViews are passed without ?.let, so a missing one reaches
        // applyTintColorOnImageView as null. All three share getIconColorFromUiParams.
        UiParamsSetter.applyTintColorOnImageView(
            fragment.view!!.findViewById<ImageView>(R.id.loginImageView),
            UiParamsSetter.getIconColorFromUiParams(uiParams)
        )

        UiParamsSetter.applyTintColorOnImageView(
            fragment.view!!.findViewById<ImageView>(R.id.accountPasswordImage),
            UiParamsSetter.getIconColorFromUiParams(uiParams)
        )

        // The phone number field uses a phone-specific lookup and tint helper, while the mail
        // field uses the text input ones.
        applyColorOnImageInPhoneTextFieldWithCheckNull(
            findPhoneInputFieldInFragment(fragment, R.id.phoneNumberInputField),
            uiParams
        )

        applyColorOnImageInTextInputFieldWithCheckNull(
            findTextInputFieldInFragment(fragment, R.id.mailInputField),
            uiParams
        )

        UiParamsSetter.applyTintColorOnImageView(
            fragment.view!!.findViewById<ImageView>(R.id.registration_password_icon),
            UiParamsSetter.getIconColorFromUiParams(uiParams)
        )

        fragment.view!!.findViewById<Button>(R.id.saveButton)?.let { saveButton ->
            UiParamsSetter.applyMainThemeButtonBackground(saveButton, uiParams)
        }
    }
}
