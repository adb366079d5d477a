/*
 * Colours the manual parking selection screen: its title and "or" text views get the themed text
 * colour, and the next button gets the additional colour background rather than the main theme
 * one.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class ParkingManualSelectionFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // The title and the "or" text get the same colour treatment; each is skipped if absent.
        fragment.view!!.findViewById<TextView>(R.id.parkingManualSelectTitle)?.let {
            UiParamsSetter.applyTextColor(it, uiParams)
        }
        fragment.view!!.findViewById<TextView>(R.id.parkingManualSelectOr)?.let {
            UiParamsSetter.applyTextColor(it, uiParams)
        }
        // This id comes from com.parkeon.whoosh.R, while the other ids in this file come from
        // group.flowbird.mpp.R.
        fragment.view!!.findViewById<Button>(com.parkeon.whoosh.R.id.nextButton)?.let {
            UiParamsSetter.applyAdditionalColorButtonBackground(it, uiParams)
        }
    }
}
