/*
 * Extends the shared registration styling with the business-specific fields of a registration
 * form. setParams first lets AbstractRegistrationFragmentSetter apply its own colours. It then
 * tints the icons of the company, contact, phone and password inputs, and finally the registration
 * button. Each input is looked up by a find helper, and the result is handed straight to an apply
 * helper whose name ends in CheckNull.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import androidx.fragment.app.Fragment
import com.parkeon.whoosh.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class BusinessRegistrationFragmentSetter : AbstractRegistrationFragmentSetter() {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // Calling super first runs the base registration styling before any of the business fields
        // below are coloured.
        super.setParams(fragment, uiParams)

        // The icon colour is derived once and used only for the company size pick field; the text
        // and phone inputs receive the whole UiParams instead.
        val iconColor = UiParamsSetter.getIconColorFromUiParams(uiParams)

        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.companyNameTextInputField), uiParams)
        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.identificationNumberTextInputField), uiParams)
        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.vatNumberTextInputField), uiParams)
        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.addressTextInputField), uiParams)
        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.postalCodeTextInputField), uiParams)
        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.cityTextInputField), uiParams)
        applyColorOnImageInPickInputFieldWithCheckNull(findPickInputFieldInFragment(fragment, R.id.companySizePickInputField),iconColor)

        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.firstNameTextInputField), uiParams)
        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.lastNameTextInputField), uiParams)

        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.firstNameTextInputField), uiParams)
        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.lastNameTextInputField), uiParams)

        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, group.flowbird.mpp.R.id.mailTextInputField), uiParams)
        applyColorOnImageInPhoneTextFieldWithCheckNull(findPhoneInputFieldInFragment(fragment, R.id.phoneSelectionInputField),uiParams)

        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.passwordTextInputField), uiParams)
        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.passwordConfirmTextInputField), uiParams)

        // The registration button id comes from group.flowbird.mpp.R, while the input ids come
        // from com.parkeon.whoosh.R. The !! means setParams needs the fragment's view to exist.
        fragment.view!!.findViewById<Button?>(group.flowbird.mpp.R.id.registrationButton)?.let { button ->
            UiParamsSetter.applyMainThemeButtonBackground(button, uiParams)
        }

    }
}
