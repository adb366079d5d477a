package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorTintOnTextViewDrawables
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorTintToTextViewDrawablesDST
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyDynamicUiParamsOnDetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyMainThemeButtonBackground
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.getIconColorFromUiParams

/**
 * Sets dynamic UI parameters for the [TicketDetailsFragment].
 *
 * Elements affected:
 * - Ticket details date text color.
 * - Icons and colors of fields.
 * - FPS icon color.
 * - Button colors.
 * - Long-term ticket product colors and buttons.
 * - Note field action colors and drawable tint.
 */
class TicketDetailsFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    /**
     * Applies dynamic UI parameters to the [TicketDetailsFragment].
     *
     * Elements affected:
     * - Ticket details date text color.
     * - Icons and colors of fields.
     * - FPS icon color.
     * - Button colors.
     * - Long-term ticket product colors and buttons.
     * - Note field action colors and drawable tint.
     *
     * @param fragment The fragment to which the UI parameters are applied.
     * @param uiParams An instance of UiParams that contains the colors to be applied.
     */
    override fun setParams(fragment: Fragment, uiParams: UiParams) {

        // Apply dynamic UI params to the ticket details date.
        fragment.view?.findViewById<TextView>(R.id.ticket_details_date)
            ?.applyTextColor(uiParams)

        // Apply dynamic UI params to the ticketIdDetailsField.
        fragment.view?.findViewById<DetailField>(R.id.ticketIdDetailsField)
            ?.applyDynamicUiParamsOnDetailField(uiParams)

        // Apply dynamic UI params to the varioflexDetailsField.
        fragment.view?.findViewById<DetailField>(R.id.varioflexDetailsField)
            ?.applyDynamicUiParamsOnDetailField(uiParams)

        // Apply dynamic UI params to the ticketCarNameDetailsField.
        fragment.view?.findViewById<DetailField>(R.id.ticketCarNameDetailsField)
            ?.applyDynamicUiParamsOnDetailField(uiParams)

        // Apply dynamic UI params to the ticketLocationDetailsField.
        fragment.view?.findViewById<DetailField>(R.id.ticketLocationDetailsField)
            ?.applyDynamicUiParamsOnDetailField(uiParams)

        // Apply dynamic UI params to the ticketStatusDetailField.
        fragment.view?.findViewById<DetailField>(R.id.ticketStatusDetailField)
            ?.applyDynamicUiParamsOnDetailField(uiParams)

        // Apply dynamic UI params to the FPS warning text view.
        fragment.view?.findViewById<TextView>(R.id.fpsWarningTextView)
            ?.applyColorTintToTextViewDrawablesDST(uiParams.getIconColorFromUiParams())

        // Apply dynamic UI params to the extension button.
        fragment.view?.findViewById<Button>(R.id.extensionButton)
            ?.applyMainThemeButtonBackground(uiParams)

        // Apply dynamic UI params to the stop button.
        fragment.view?.findViewById<Button>(R.id.stopButton)
            ?.applyMainThemeButtonBackground(uiParams)

        // Apply dynamic UI params to the long-term ticket product detail field.
        fragment.view?.findViewById<DetailField>(R.id.ticketProductDetailField)
            ?.applyDynamicUiParamsOnDetailField(uiParams.longTermTicketColor)

        // Apply dynamic UI params to the long-term ticket autorenew detail field.
        fragment.view?.findViewById<DetailField>(R.id.ticketAutorenewDetailsField)
            ?.applyDynamicUiParamsOnDetailField(uiParams.longTermTicketColor)

        // Long-term ticket
        // Apply dynamic UI params to the auto-renewal button.
        fragment.view?.findViewById<Button>(R.id.autoRenewalButton)
            ?.applyColorOnButton(uiParams.longTermTicketColor)

        // Apply dynamic UI params to the update plate button.
        fragment.view?.findViewById<Button>(R.id.updatePlateButton)
            ?.applyColorOnButton(uiParams.longTermTicketColor)

        // Apply dynamic UI params to the ticket note field.
        fragment.view?.findViewById<DetailField>(R.id.ticketNoteField)
            ?.apply {
                // Every lookup in this method uses `view?.`, so nothing is styled when the
                // fragment has no view. The note field uses the theme color, while the product and
                // autorenew fields above use longTermTicketColor. This overload takes a single
                // color rather than the whole uiParams.
                applyDynamicUiParamsOnDetailField(uiParams.themeColor)
                // The lookup runs on the note DetailField itself, so only that field's own
                // tv_action is styled, not a tv_action elsewhere in the fragment. When the field
                // has no such child, the text and tint steps are skipped.
                findViewById<TextView>(R.id.tv_action)?.let { textView ->
                    textView.applyTextColor(uiParams.themeColor)
                    // The drawables are tinted with the same theme color as the action text, so
                    // the action icon matches its label.
                    textView.applyColorTintOnTextViewDrawables(uiParams.themeColor)
                }
            }
    }
}
