/*
 * Styles the ticket-type switcher and purchase area of a circular payment fragment from a
 * UiParams. The item icon and buy button are looked up through a safe call on fragment.view. The
 * two toggle buttons and their container are found through fragment.view!!, so setParams needs a
 * created view.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import android.widget.LinearLayout
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class CircularPaymentFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        fragment.view?.let {
            // The item icon uses the colour derived by getIconColorFromUiParams, while the buy
            // button gets the main theme background from the whole UiParams.
            UiParamsSetter.applyTintColorOnImageView(it.findViewById(R.id.item_icon), UiParamsSetter.getIconColorFromUiParams(uiParams))
            it.findViewById<Button>(R.id.buyTicketButton)
                ?.let { button ->
                    UiParamsSetter.applyMainThemeButtonBackground(button, uiParams)
                }
        }
        fragment.view!!.findViewById<ToggleButton>(R.id.btnHourlyType)
            ?.let {
                // Both toggle buttons go through the same three steps. Their background comes from
                // UiParams, then their text and left image are coloured with the switcher colours,
                // passed as inactive first and active second.
                UiParamsSetter.applyColorToggleButtonBackground(it,uiParams)
                UiParamsSetter.applyTextColorOnToggleButton(it,uiParams.switcherInactiveTextColor, uiParams.switcherActiveTextColor)
                UiParamsSetter.applyColorOnToggleButtonWithLeftImage(it,uiParams.switcherInactiveTextColor, uiParams.switcherActiveTextColor)
            }
        fragment.view!!.findViewById<ToggleButton>(R.id.btnAnotherType)
            ?.let {
                UiParamsSetter.applyColorToggleButtonBackground(it,uiParams)
                UiParamsSetter.applyTextColorOnToggleButton(it,uiParams.switcherInactiveTextColor,uiParams.switcherActiveTextColor)
                UiParamsSetter.applyColorOnToggleButtonWithLeftImage(it,uiParams.switcherInactiveTextColor, uiParams.switcherActiveTextColor)
            }
        fragment.view!!.findViewById<LinearLayout>(R.id.llTicketType)
            ?.let {
                // The container behind the toggles is tinted through its background drawable with
                // switcherInactiveColor.
                UiParamsSetter.applyTintColorOnDrawable(it.background,uiParams.switcherInactiveColor)
            }
    }
}
