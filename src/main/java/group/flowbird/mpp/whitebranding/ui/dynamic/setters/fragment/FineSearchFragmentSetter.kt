/*
 * Styles the fine search form: the city picker, the fine-number and vehicle input fields, and the
 * find button with the main theme background.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button

import androidx.fragment.app.Fragment

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class FineSearchFragmentSetter  : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // The picker's image gets the icon color, while setColor gets themeColor. The block is
        // skipped when the picker is absent.
        findPickInputFieldInFragment(fragment, R.id.cityPickInputField)?.let {
            applyColorOnImageInPickInputFieldWithCheckNull(it, UiParamsSetter.getIconColorFromUiParams(uiParams))
            it.setColor(uiParams.themeColor)
        }
        // A nullable lookup result is passed straight to the null-checking helper, so a missing
        // field is skipped.
        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.fpsNumberTextInputField), uiParams)
        applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.vehicleTextInputField), uiParams)
        fragment.view!!.findViewById<Button?>(R.id.findButton)?.let { UiParamsSetter.applyMainThemeButtonBackground(it, uiParams) }
}
}
