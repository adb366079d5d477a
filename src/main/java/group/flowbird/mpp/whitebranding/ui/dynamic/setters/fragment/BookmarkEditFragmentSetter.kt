/*
 * Styles a bookmark edit fragment from a UiParams: the bookmark name input, four ticket detail
 * fields, an item label, the reminder delay value and the save button. Each lookup dereferences
 * fragment.view with !!, so setParams must run after the view is created. Widgets missing from the
 * layout are skipped by the safe calls.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.parkeon.whoosh.R
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class BookmarkEditFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        fragment.view!!.findViewById<TextInputFieldWithLeftImage>(R.id.bookmarkEdit)
            ?.let {
                // The bookmark input is coloured twice: once through its left-image wrapper and
                // once on its inner TextInputLayout, with the theme, hint and list-item text
                // colours.
                UiParamsSetter.applyColorOnTextInputFieldWithLeftImage(it, uiParams.themeColor)
                UiParamsSetter.applyColorOnTextInputLayout(it.textInputLayout, uiParams.themeColor, uiParams.inputHintTextColor, uiParams.listItemMainTextColor)
            }
        // The user, car, location and start detail fields all take themeColor, as do the
        // item_hourly_text drawables and the reminder delay text. Only the save button uses
        // buttonsThemeColor.
        fragment.view!!.findViewById<DetailField>(R.id.userTicketDetailsField)
            ?.let {
                UiParamsSetter.applyDynamicUiParamsOnDetailField(it,uiParams.themeColor)
            }
        fragment.view!!.findViewById<DetailField>(R.id.carTicketDetailsField)
            ?.let {
                UiParamsSetter.applyDynamicUiParamsOnDetailField(it,uiParams.themeColor)
            }
        fragment.view!!.findViewById<DetailField>(R.id.locationTicketDetailsField)
            ?.let {
                UiParamsSetter.applyDynamicUiParamsOnDetailField(it,uiParams.themeColor)
            }
        fragment.view!!.findViewById<DetailField>(R.id.startTicketDetailsField)
            ?.let {
                UiParamsSetter.applyDynamicUiParamsOnDetailField(it,uiParams.themeColor)
            }
        fragment.view!!.findViewById<TextView>(group.flowbird.mpp.R.id.item_hourly_text)
            ?.let {
                UiParamsSetter.applyColorTintOnTextViewDrawables(it,uiParams.themeColor)
            }
        fragment.view!!.findViewById<TextView>(R.id.reminderDelayValueTextView)
            ?.let {
                UiParamsSetter.applyTextColor(it,uiParams.themeColor)
            }
        fragment.view!!.findViewById<Button>(group.flowbird.mpp.R.id.saveButton)
            ?.let {
                UiParamsSetter.applyColorOnButton(it,uiParams.buttonsThemeColor)
            }
    }
}
