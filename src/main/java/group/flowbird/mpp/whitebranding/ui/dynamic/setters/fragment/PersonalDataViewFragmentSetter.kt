package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.views.textInput.FlagSelectionInputField
import group.flowbird.mpp.views.textInput.TextInputField
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnTextInputLayout
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyMainThemeButtonBackground
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor

/**
 * A setter class responsible for applying UI parameters to the [PersonalDataViewFragment].
 *
 * This class extends [FragmentUiParamsSetter] to allow for UI customisation
 * of text and background colors based on the provided [UiParams]
 *
 * It customizes the following UI elements:
 * - The header text view (`R.id.headerTextView`)
 * - The address header text view (`R.id.addressHeader`)
 * - The input fields
 * - The save button (`R.id.saveButton`)
 */
class PersonalDataViewFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    /**
     * Sets dynamic UI parameters to the views within the [PersonalDataViewFragment].
     *
     * Elements affected:
     * - Header text view
     * - Address header text view
     * - Input fields
     * - Save button
     *
     * @param fragment The fragment to which the UI parameters are applied.
     * @param uiParams The UI parameters that contain the theme and color information used for styling the fragment.
     */
    override fun setParams(fragment: Fragment, uiParams: UiParams) {

        // Retrieve the fragment's view
        val view = fragment.view!!

        // Apply dynamic UI params to the header text view
        view.findViewById<TextView>(R.id.headerTextView)?.applyTextColor(uiParams)

        // Apply dynamic UI params to the address header text view
        fragment.view!!.findViewById<TextView>(R.id.addressHeader)
            ?.applyTextColor(uiParams)

        // Apply dynamic UI params to the save button
        fragment.view!!.findViewById<Button>(R.id.saveButton)
            ?.applyMainThemeButtonBackground(uiParams)

        // Apply dynamic UI params to the first name input field
        fragment.view!!
            .findViewById<TextInputField>(com.parkeon.whoosh.R.id.firstNameTextInputField)?.textInputLayout
            ?.applyColorOnTextInputLayout(
                highlightedColor = uiParams.themeColor,
                hintColor = uiParams.inputHintTextColor,
                arrowColor = uiParams.listItemMainTextColor
            )

        // Apply dynamic UI params to the second name input field
        fragment.view!!
            .findViewById<TextInputField>(com.parkeon.whoosh.R.id.secondNameTextInputField)?.textInputLayout
            ?.applyColorOnTextInputLayout(
                highlightedColor = uiParams.themeColor,
                hintColor = uiParams.inputHintTextColor,
                arrowColor = uiParams.listItemMainTextColor
            )

        // Apply dynamic UI params to the street number input field
        fragment.view!!
            .findViewById<TextInputField>(com.parkeon.whoosh.R.id.streetNumberInputField)?.textInputLayout
            ?.applyColorOnTextInputLayout(
                highlightedColor = uiParams.themeColor,
                hintColor = uiParams.inputHintTextColor,
                arrowColor = uiParams.listItemMainTextColor
            )

        // Apply dynamic UI params to the street input field
        fragment.view!!
            .findViewById<TextInputField>(com.parkeon.whoosh.R.id.streetInputField)?.textInputLayout
            ?.applyColorOnTextInputLayout(
                highlightedColor = uiParams.themeColor,
                hintColor = uiParams.inputHintTextColor,
                arrowColor = uiParams.listItemMainTextColor
            )

        // Apply dynamic UI params to the zip code input field
        fragment.view!!
            .findViewById<TextInputField>(com.parkeon.whoosh.R.id.zipCodeInputField)?.textInputLayout
            ?.applyColorOnTextInputLayout(
                highlightedColor = uiParams.themeColor,
                hintColor = uiParams.inputHintTextColor,
                arrowColor = uiParams.listItemMainTextColor
            )

        // Apply dynamic UI params to the city of residence input field
        fragment.view!!
            .findViewById<FlagSelectionInputField>(com.parkeon.whoosh.R.id.cityOfResidenceInputField)?.textInputLayout
            ?.applyColorOnTextInputLayout(
                highlightedColor = uiParams.themeColor,
                hintColor = uiParams.inputHintTextColor,
                arrowColor = uiParams.listItemMainTextColor
            )
    }
}
