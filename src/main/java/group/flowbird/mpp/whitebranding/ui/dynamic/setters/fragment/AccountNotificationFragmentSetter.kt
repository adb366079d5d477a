/*
 * Applies white-branding colours from a UiParams to a notification settings fragment. setParams
 * looks up each widget by id in the fragment's root view and passes it, with the matching colours,
 * to static helpers on UiParamsSetter. Every lookup goes through safe calls, so a widget missing
 * from the layout is skipped, and a fragment with no view yet is left untouched.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class AccountNotificationFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    /**
     * Every reminder and subscription checkbox receives the same three colours, passed as checked,
     * default and main text colour in that order, so changing one of those UiParams fields
     * restyles all six checkboxes together.
     */
    override fun setParams(fragment: Fragment, uiParams: UiParams)
    {
        fragment.view?.findViewById<CheckBox>(R.id.pushReminderCheckBox)?.let {
            UiParamsSetter.applyColorOnCheckBox(
                it,
                uiParams.checkBoxCheckedColor,
                uiParams.checkBoxDefaultColor,
                uiParams.mainTextColor,
            )
        }
        fragment.view?.findViewById<CheckBox>(R.id.emailReminderCheckBox)?.let {
            UiParamsSetter.applyColorOnCheckBox(
                it,
                uiParams.checkBoxCheckedColor,
                uiParams.checkBoxDefaultColor,
                uiParams.mainTextColor,
            )
        }
        fragment.view?.findViewById<CheckBox>(R.id.confirmationEmailCheckBox)?.let {
            UiParamsSetter.applyColorOnCheckBox(
                it,
                uiParams.checkBoxCheckedColor,
                uiParams.checkBoxDefaultColor,
                uiParams.mainTextColor,
            )
        }
        fragment.view?.findViewById<CheckBox>(R.id.ackAfterPaymentsSMSCheckBox)?.let {
            UiParamsSetter.applyColorOnCheckBox(
                it,
                uiParams.checkBoxCheckedColor,
                uiParams.checkBoxDefaultColor,
                uiParams.mainTextColor,
            )
        }
        fragment.view?.findViewById<CheckBox>(R.id.smsReminderCheckBox)?.let {
            UiParamsSetter.applyColorOnCheckBox(
                it,
                uiParams.checkBoxCheckedColor,
                uiParams.checkBoxDefaultColor,
                uiParams.mainTextColor,
            )
        }
        // The save button takes its background from the whole UiParams rather than from a single
        // colour field.
        fragment.view?.findViewById<Button>(R.id.saveButton)?.let {
            UiParamsSetter.applyMainThemeButtonBackground(it, uiParams)
        }
        // The two ticket labels take separate colours: item_hourly_text uses hourlyTicketColor and
        // item_text uses longTermTicketColor, so the hourly and long-term items can be told apart.
        fragment.view?.findViewById<TextView>(R.id.item_hourly_text)?.let {
            UiParamsSetter.applyTextColor(it, uiParams.hourlyTicketColor)
        }
        fragment.view?.findViewById<TextView>(R.id.item_text)?.let {
            UiParamsSetter.applyTextColor(it, uiParams.longTermTicketColor)
        }
        fragment.view?.findViewById<CheckBox>(R.id.emailSubscriptionCheckbox)?.let {
            UiParamsSetter.applyColorOnCheckBox(
                it,
                uiParams.checkBoxCheckedColor,
                uiParams.checkBoxDefaultColor,
                uiParams.mainTextColor,
            )
        }
    }
}
