/*
 * Colours the add-vehicle form of a fragment from a UiParams. setParams does nothing if the
 * fragment has no view. Otherwise it styles the label input, the checkboxes, the action button,
 * the plate field, and the vehicle-type icon and label in one pass.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.parkeon.whoosh.R
import group.flowbird.mpp.views.textInput.FlagSelectionInputField
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class AddVehicleFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        fragment.view?.let {
            // Widget ids come from two resource classes, com.parkeon.whoosh.R (imported as R) and
            // group.flowbird.mpp.R (written out in full), so an id must be taken from the class
            // whose layout defines it.
            applyColorOnImageInTextInputFieldWithCheckNull(findTextInputFieldInFragment(fragment, R.id.labelInputField), uiParams)
            it.findViewById<CheckBox>(group.flowbird.mpp.R.id.defaultCheckbox)?.let { checkBox ->
                UiParamsSetter.applyColorOnCheckBox(
                    checkBox,
                    uiParams.checkBoxCheckedColor,
                    uiParams.checkBoxDefaultColor,
                    uiParams.mainTextColor,
                )
            }

            it.findViewById<CheckBox>(group.flowbird.mpp.R.id.saveCheckbox)?.let { checkBox ->
                UiParamsSetter.applyColorOnCheckBox(
                    checkBox,
                    uiParams.checkBoxCheckedColor,
                    uiParams.checkBoxDefaultColor,
                    uiParams.mainTextColor,
                )

            }
            // The action button uses buttonsAdditionalColor rather than the theme colour. The
            // plate field styles the TextInputLayout inside FlagSelectionInputField with the
            // theme, hint and list-item text colours.
            UiParamsSetter.applyColorOnButton(it.findViewById(group.flowbird.mpp.R.id.actionButton), uiParams.buttonsAdditionalColor)
            it.findViewById<FlagSelectionInputField>(group.flowbird.mpp.R.id.plateInputField)?.let { field ->
                UiParamsSetter.applyColorOnTextInputLayout(field.textInputLayout, uiParams.themeColor, uiParams.inputHintTextColor, uiParams.listItemMainTextColor)
            }
            // The vehicle-type icon and the drawables of its text label are both tinted with
            // themeColor.
            UiParamsSetter.applyTintColorOnImageView(it.findViewById(R.id.imgVehicleType), uiParams.themeColor)
            it.findViewById<TextView>(R.id.tvVehicleType)?.let { textView ->
                UiParamsSetter.applyColorTintOnTextViewDrawables(textView, uiParams.themeColor)
            }
            it.findViewById<CheckBox>(R.id.externalTicketNotificationCheckBox)?.let { checkBox ->
                UiParamsSetter.applyColorOnCheckBox(
                    checkBox,
                    uiParams.checkBoxCheckedColor,
                    uiParams.checkBoxDefaultColor,
                    uiParams.mainTextColor,
                )
            }
        }
    }
}
