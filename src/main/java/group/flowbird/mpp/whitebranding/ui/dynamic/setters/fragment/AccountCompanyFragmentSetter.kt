/*
 * Brands the company account form. The header text colour comes from UiParams, and the icons of
 * six text input fields and one pick input field are tinted. The save button gets the main theme
 * background. Field lookup and tinting use inherited helpers, and plain views use findViewById
 * with ?.let, so absent views are skipped. All of it requires the fragment's view to be created.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class AccountCompanyFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    /**
     * fragment.view!! throws NullPointerException if this runs while the fragment has no view.
     */
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        fragment.view!!.findViewById<TextView>(R.id.headerTextView)?.let { headerTextView ->
            UiParamsSetter.applyTextColor(headerTextView, uiParams)
        }
        // Each text field is found by id through the inherited helper and its result is handed
        // straight to the tint helper. The six fields are handled independently and in a fixed
        // order.
        applyColorOnImageInTextInputFieldWithCheckNull(
                findTextInputFieldInFragment(fragment, com.parkeon.whoosh.R.id.companyNameTextInputField),
                uiParams
        )
        applyColorOnImageInTextInputFieldWithCheckNull(
                findTextInputFieldInFragment(fragment, com.parkeon.whoosh.R.id.identificationNumberTextInputField),
                uiParams
        )
        applyColorOnImageInTextInputFieldWithCheckNull(
                findTextInputFieldInFragment(fragment, com.parkeon.whoosh.R.id.vatNumberTextInputField),
                uiParams
        )
        applyColorOnImageInTextInputFieldWithCheckNull(
                findTextInputFieldInFragment(fragment, com.parkeon.whoosh.R.id.addressTextInputField),
                uiParams
        )
        applyColorOnImageInTextInputFieldWithCheckNull(
                findTextInputFieldInFragment(fragment, com.parkeon.whoosh.R.id.postalCodeTextInputField),
                uiParams
        )
        applyColorOnImageInTextInputFieldWithCheckNull(
                findTextInputFieldInFragment(fragment, com.parkeon.whoosh.R.id.cityTextInputField),
                uiParams
        )
        // The pick field receives only themeColor, whereas the text fields receive the whole
        // uiParams.
        applyColorOnImageInPickInputFieldWithCheckNull(
                findPickInputFieldInFragment(fragment, com.parkeon.whoosh.R.id.companySizePickInputField),
                uiParams.themeColor
        )

        fragment.view!!.findViewById<Button>(R.id.saveButton)?.let { saveButton ->
            UiParamsSetter.applyMainThemeButtonBackground(saveButton, uiParams)
        }
    }
}
