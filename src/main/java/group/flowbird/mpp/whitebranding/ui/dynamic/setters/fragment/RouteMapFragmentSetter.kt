package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import androidx.fragment.app.Fragment
import com.parkeon.whoosh.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorTintOnTextViewDrawables
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColorOnButton

/**
 * Sets dynamic UI parameters for the RouteMapFragment.
 *
 * Elements affected:
 * - Button on the map.
 */
class RouteMapFragmentSetter : FragmentUiParamsBehaviour {

    /**
     * Applies dynamic UI parameters to the RouteMapFragment.
     *
     * Changes:
     * - Sets the text color and drawable tint of the button on the map
     *
     * @param fragment The fragment to which the UI parameters are applied.
     * @param uiParams An instance of UiParams that contains the theme color to be applied.
     */
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // Retrieve the fragment's view
        val view = fragment.view!!

        // Apply dynamic UI params to the button on the map
        view.findViewById<Button>(R.id.btnGo)?.let { btn ->
            btn.applyTextColorOnButton(uiParams.themeColor)
            // The drawables take the same theme color as the text, so the icon and label on the
            // map button match.
            btn.applyColorTintOnTextViewDrawables(uiParams.themeColor)
        }
    }
}
