/*
 * Stateless base class for the fragment setters. It offers typed view lookups and null-tolerant
 * helpers that color composite input fields in one shared scheme. Subclasses usually find a view
 * with a find method, then pass the result, possibly null, to an apply helper. In that scheme the
 * field icon gets the color from getIconColorFromUiParams, the TextInputLayout gets themeColor,
 * inputHintTextColor and listItemMainTextColor, and the EditText gets themeColor.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputLayout

import group.flowbird.mpp.views.textInput.PhoneSelectionInputField
import group.flowbird.mpp.views.textInput.PickInputFieldWithLeftImage
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

abstract class FragmentUiParamsSetter {
    /**
     * Colors a layout and an edit text that are passed separately. Either may be null and is then
     * skipped.
     */
    protected fun applyColorOnTextInputLayout(textInputLayout: TextInputLayout?, editText: EditText?, uiParams: UiParams) {
        textInputLayout?.let { UiParamsSetter.applyColorOnTextInputLayout(it, uiParams.themeColor, uiParams.inputHintTextColor, uiParams.listItemMainTextColor) }
        editText?.let { UiParamsSetter.applyColorOnEditText(it, uiParams.themeColor) }
    }

    /**
     * Every find method dereferences fragment.view with !!, so it throws before the view exists or
     * after it is destroyed. An unknown id, or a view of a different type, becomes null through
     * the safe cast.
     */
    protected fun findImageViewInFragment(fragment: Fragment, id: Int): ImageView? {
        return fragment.view!!.findViewById<View>(id) as? ImageView
    }

    protected fun findInputLayoutInFragment(fragment: Fragment, id: Int): TextInputLayout? {
        return fragment.view!!.findViewById<View>(id) as? TextInputLayout
    }

    protected fun findTextInputFieldInFragment(
        fragment: Fragment,
        id: Int
    ): TextInputFieldWithLeftImage? {
        return fragment.view!!.findViewById<View>(id) as? TextInputFieldWithLeftImage
    }

    protected fun findPickInputFieldInFragment(fragment: Fragment, id: Int): PickInputFieldWithLeftImage? {
        return fragment.view!!.findViewById<View>(id) as? PickInputFieldWithLeftImage
    }

    protected fun findPhoneInputFieldInFragment(fragment: Fragment, id: Int): PhoneSelectionInputField? {
        return fragment.view!!.findViewById<View>(id) as? PhoneSelectionInputField
    }

    /**
     * Does nothing for a null field. Otherwise it applies the three-part color scheme to the icon,
     * the layout and the edit text, in that order.
     */
    protected fun applyColorOnImageInTextInputFieldWithCheckNull(textInputFieldWithLeftImage: TextInputFieldWithLeftImage?, uiParams: UiParams) {
        textInputFieldWithLeftImage?.let {
            UiParamsSetter.applyColorOnTextInputFieldWithLeftImage(it, UiParamsSetter.getIconColorFromUiParams(uiParams))
            UiParamsSetter.applyColorOnTextInputLayout(it.textInputLayout, uiParams.themeColor, uiParams.inputHintTextColor, uiParams.listItemMainTextColor)
            UiParamsSetter.applyColorOnEditText(it.editText, uiParams.themeColor)
        }
    }

    /**
     * Takes a ready color instead of UiParams and colors only the picker's image. Any text
     * coloring is left to the caller.
     */
    protected fun applyColorOnImageInPickInputFieldWithCheckNull(putInputFieldWithLeftImage: PickInputFieldWithLeftImage?, color: Int) {
        putInputFieldWithLeftImage?.let { UiParamsSetter.applyColorOnImageInPickInputField(it, color) }
    }

    /**
     * Uses the same three steps as the text field helper, but tints the icon through
     * applyColorOnPhoneInputField.
     */
    protected fun applyColorOnImageInPhoneTextFieldWithCheckNull(phoneSelectionInputField: PhoneSelectionInputField?, uiParams: UiParams) {
        phoneSelectionInputField?.let {
            UiParamsSetter.applyColorOnPhoneInputField(it, UiParamsSetter.getIconColorFromUiParams(uiParams))
            UiParamsSetter.applyColorOnTextInputLayout(it.textInputLayout, uiParams.themeColor, uiParams.inputHintTextColor, uiParams.listItemMainTextColor)
            UiParamsSetter.applyColorOnEditText(it.editText, uiParams.themeColor)
        }
    }

    /**
     * Tints a plain image with the same icon color the input field helpers use, so standalone
     * icons match the field icons.
     */
    protected fun applyColorOnImageView(imageView: ImageView?, uiParams: UiParams) {
        UiParamsSetter.applyTintColorOnImageView(imageView, UiParamsSetter.getIconColorFromUiParams(uiParams))
    }
}
