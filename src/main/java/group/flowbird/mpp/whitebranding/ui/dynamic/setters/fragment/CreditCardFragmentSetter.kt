/*
 * Recolors the card registration screen from the given UiParams: the title and options header
 * drawables get the icon color, and the checkboxes, the invite text, the label input field and the
 * header text get their branded colors. Every lookup dereferences fragment.view with !!, so this
 * must run while the fragment has a view. Otherwise it throws a NullPointerException.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.Fragment

import group.flowbird.mpp.R
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class CreditCardFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        val fragmentView = fragment.view!!
        val titleTextViewWithDrawable = fragmentView.findViewById<TextView>(R.id.cardRegistrationTitle)
        // The title id comes from the app's own R class, while the other ids below come from
        // com.parkeon.whoosh.R.
        titleTextViewWithDrawable?.let { UiParamsSetter.applyColorTintOnTextViewDrawables(it, UiParamsSetter.getIconColorFromUiParams(uiParams)) }
        // The checked color is passed first, and checkBoxDefaultColor fills both remaining color
        // arguments.
        fragment.view!!.findViewById<CheckBox>(com.parkeon.whoosh.R.id.tokenizationCheckBox)?.let { UiParamsSetter.applyColorOnCheckBox(it, uiParams.checkBoxCheckedColor, uiParams.checkBoxDefaultColor, uiParams.checkBoxDefaultColor) }
        fragment.view!!.findViewById<TextView>(com.parkeon.whoosh.R.id.inviteMessage)?.let { UiParamsSetter.applyTextColor(it, uiParams.mainTextColor) }
        val optionsContentLinearLayout = fragment.view!!.findViewById<View>(com.parkeon.whoosh.R.id.optionsContentLinearLayout)
        // The label field and the two checkboxes are looked up inside the options container, not
        // the whole view, so they are recolored only when that container exists.
        if (optionsContentLinearLayout != null) {
            optionsContentLinearLayout.findViewById<TextInputFieldWithLeftImage>(com.parkeon.whoosh.R.id.labelInputField)?.let { applyColorOnImageInTextInputFieldWithCheckNull(it, uiParams) }
            UiParamsSetter.applyColorOnCheckBox(optionsContentLinearLayout.findViewById<CheckBox>(com.parkeon.whoosh.R.id.isDefaultCheckBox), uiParams.checkBoxCheckedColor, uiParams.checkBoxDefaultColor, uiParams.checkBoxDefaultColor)
            UiParamsSetter.applyColorOnCheckBox(optionsContentLinearLayout.findViewById<CheckBox>(com.parkeon.whoosh.R.id.isBusinessCheckBox), uiParams.checkBoxCheckedColor, uiParams.checkBoxDefaultColor, uiParams.checkBoxDefaultColor)
        }
        // The header gets its text color from the UiParams overload of applyTextColor, and its
        // drawables get the same icon tint as the title.
        fragment.view!!.findViewById<TextView>(com.parkeon.whoosh.R.id.optionsPanelHeaderTextView)?.let { textView: TextView ->
            UiParamsSetter.applyTextColor(textView, uiParams)
            UiParamsSetter.applyColorTintOnTextViewDrawables(textView, UiParamsSetter.getIconColorFromUiParams(uiParams))
        }
    }
}
