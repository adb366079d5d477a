package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnToggleButtonWithLeftImage
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorToggleButtonBackground
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColorOnToggleButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnDrawable
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.getIconColorFromUiParams

/**
 * Sets dynamic UI parameters for the ProductListFragment.
 *
 * Elements affected:
 * - Icon tint based on the icon color of the UI params
 * - Text color of the parking status title
 * - Ticket type toggle buttons and their container
 */
class ProductListFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    /**
     * Sets dynamic UI parameters to the views within the ProductListFragment.
     *
     * Elements affected:
     * - Icon tint based on the icon color of the UI params
     * - Text color of the parking status title
     * - Ticket type toggle buttons and their container
     *
     * @param fragment The fragment to which the UI parameters are applied.
     * @param uiParams The UI parameters that contain the theme and switcher color information.
     */
    override fun setParams(fragment: Fragment, uiParams: UiParams) {

        // Retrieve the fragment's view
        val view = fragment.view!!

        // Apply dynamic UI params to the icon
        view.findViewById<ImageView>(R.id.item_icon).applyTintColorOnImageView(
            uiParams.getIconColorFromUiParams()
        )

        // Apply dynamic UI params to the parking status title
        fragment.view!!.findViewById<TextView>(com.parkeon.whoosh.R.id.parkingStatusTitle)
            ?.applyTextColor(uiParams)

        // Apply dynamic UI params to the hourly type toggle button
        fragment.view!!.findViewById<ToggleButton>(R.id.btnHourlyType)?.apply {
            // Both toggle buttons get the same three calls in the same order, so the hourly and
            // other type switches look alike in each state. The background is tinted from the
            // switcher colors in uiParams.
            applyColorToggleButtonBackground(uiParams)
            // Argument order is inactive color, then active color. Swapping them swaps the look of
            // the selected and unselected states.
            applyTextColorOnToggleButton(
                uiParams.switcherInactiveTextColor,
                uiParams.switcherActiveTextColor
            )
            // The left image uses the same inactive/active pair as the text, so icon and label
            // share one color in each state.
            applyColorOnToggleButtonWithLeftImage(
                uiParams.switcherInactiveTextColor,
                uiParams.switcherActiveTextColor
            )
        }

        // Apply dynamic UI params to the another type toggle button
        fragment.view!!.findViewById<ToggleButton>(R.id.btnAnotherType)?.apply {
            // Same three calls and color pair as the hourly button above. Change both together to
            // keep the switches matching.
            applyColorToggleButtonBackground(uiParams)
            applyTextColorOnToggleButton(
                uiParams.switcherInactiveTextColor,
                uiParams.switcherActiveTextColor
            )
            applyColorOnToggleButtonWithLeftImage(
                uiParams.switcherInactiveTextColor,
                uiParams.switcherActiveTextColor
            )
        }

        // Apply dynamic UI params to the inactive tab with the default background
        fragment.view?.findViewById<LinearLayout>(R.id.llTicketType)
            ?.let { inactiveTab ->
                val background = inactiveTab.background
                // The tinted drawable is assigned back, so the container shows whatever drawable
                // the tint call returns. It uses the inactive switcher color, not the theme color.
                inactiveTab.background =
                    background.applyTintColorOnDrawable(uiParams.switcherInactiveColor)
            }
    }
}
