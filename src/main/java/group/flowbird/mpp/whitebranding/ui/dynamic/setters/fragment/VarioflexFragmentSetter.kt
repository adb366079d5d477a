package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyAdditionalColorButtonBackground
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnEditText

/**
 * Implementation of [FragmentWithHeaderUiParamsSetter] for the [VarioflexFragment].
 *
 * This class is responsible for applying dynamic UI parameters such as colors to specific
 * views within the [VarioflexFragment] based on the provided [UiParams].
 *
 * The setter customizes the following UI elements:
 * - Next button (`R.id.pbs_nextButton`)
 * - Ticket ID edit text (`R.id.edit_text_ticket_id`)
 */
class VarioflexFragmentSetter : FragmentWithHeaderUiParamsSetter() {

    /**
     * Applies dynamic UI parameters to the views within the [VarioflexFragment].
     *
     * This method is responsible for applying the following UI changes:
     * - Sets the additional color background of the "Next" button.
     * - Colors the [EditText] of the ticket ID using the provided theme color.
     *
     * @param fragment The fragment to which the UI parameters are applied.
     * @param uiParams An instance of [UiParams] that contains the theme and color settings for the UI elements in the fragment.
     */
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // The base setter's styling runs first. The next button then uses the additional color
        // background rather than the main theme background used elsewhere, and the ticket id field
        // uses the theme color. The `!!` calls require the fragment's view to exist.
        super.setParams(fragment, uiParams)

        // Apply dynamic UI params to the next button
        fragment.view!!.findViewById<Button>(R.id.pbs_nextButton)
            ?.applyAdditionalColorButtonBackground(uiParams)

        // Apply dynamic UI params to the ticket id text
        fragment.view!!.findViewById<EditText>(R.id.edit_text_ticket_id)
            ?.applyColorOnEditText(uiParams.themeColor)
    }
}
