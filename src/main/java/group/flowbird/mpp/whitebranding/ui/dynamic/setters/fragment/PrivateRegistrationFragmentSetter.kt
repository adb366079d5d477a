/*
 * Adds private-registration theming on top of the base registration setter: once the base setter
 * runs, it tints the images of the password, confirmation, mail and phone fields and gives the
 * registration button the main theme background, all from the same UiParams.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.fragment.app.Fragment
import com.parkeon.whoosh.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyMainThemeButtonBackground
import android.widget.Button

/**
 * Private registration fragment setter.
 *
 * Colors the images of the password, mail and phone input fields and the registration button.
 */
open class PrivateRegistrationFragmentSetter : AbstractRegistrationFragmentSetter() {

    /**
     * The fragment's view must exist, because the button lookup dereferences it with !! and throws
     * otherwise; a missing button is skipped by the safe call.
     */
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        super.setParams(fragment, uiParams)

        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.passwordTextInputField), uiParams)
        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.passwordConfirmTextInputField), uiParams)
        // The mail field and registration button ids come from group.flowbird.mpp.R, while the
        // other ids come from com.parkeon.whoosh.R.
        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, group.flowbird.mpp.R.id.mailTextInputField), uiParams)
        applyColorOnImageInPhoneTextFieldWithCheckNull(findPhoneInputFieldInFragment(fragment, R.id.phoneSelectionInputField), uiParams)
        fragment.view!!.findViewById<Button>(group.flowbird.mpp.R.id.registrationButton)?.applyMainThemeButtonBackground(uiParams)
    }
}
