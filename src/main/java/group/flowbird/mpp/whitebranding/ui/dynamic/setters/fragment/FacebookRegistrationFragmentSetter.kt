/*
 * Extends the shared registration styling by first calling super, then coloring the mail and phone
 * input fields and giving the registration button the main theme background.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button

import androidx.fragment.app.Fragment

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class FacebookRegistrationFragmentSetter : AbstractRegistrationFragmentSetter() {
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        super.setParams(fragment, uiParams)
        // A plain let is used here, not ?.let, because the helper it calls checks for null itself,
        // so a missing mail field is skipped there.
        findTextInputFieldInFragment(fragment, R.id.mailTextInputField).let { applyColorOnImageInTextInputFieldWithCheckNull(it, uiParams) }
        applyColorOnImageInPhoneTextFieldWithCheckNull(findPhoneInputFieldInFragment(fragment, com.parkeon.whoosh.R.id.phoneSelectionInputField), uiParams)
        fragment.view!!.findViewById<Button>(R.id.registrationButton)?.let { UiParamsSetter.applyMainThemeButtonBackground(it, uiParams) }
    }
}
