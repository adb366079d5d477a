package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.getIconColorFromUiParams

/**
 * Sets dynamic UI parameters for the StatusListFragment.
 *
 * Elements affected:
 * - Icon tint based on the icon color of the UI params
 * - Text color of the parking status title
 */
class StatusListFragmentSetter : FragmentWithHeaderUiParamsSetter() {

    /**
     * Applies dynamic UI parameters to the StatusListFragment.
     *
     * Changes:
     * - Sets the tint color of the item icon based on the icon color of the UI params
     * - Sets the text color of the parking status title
     *
     * @param fragment The fragment to which the UI parameters are applied.
     * @param uiParams An instance of UiParams that contains the colors to be applied.
     */
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // The base setter's styling runs before the list-specific views. The `!!` calls below
        // require the fragment's view to exist and throw if it has not been created.
        super.setParams(fragment, uiParams)

        // Apply dynamic UI params to the icon
        fragment.view!!.findViewById<ImageView>(R.id.item_icon).applyTintColorOnImageView(
            uiParams.getIconColorFromUiParams()
        )

        // Apply dynamic UI params to the parking status title
        fragment.view!!.findViewById<TextView>(com.parkeon.whoosh.R.id.parkingStatusTitle)
            ?.applyTextColor(uiParams)
    }
}
