/*
 * Gives the current parkings screen the theme colour on its new parking button and on the fade
 * edges of its parking list. Both views are optional in the layout, but the fragment's view must
 * exist because of the !!.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class ParkingCurrentsFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // Only uiParams.themeColor is passed to the button helper.
        fragment.view!!.findViewById<FloatingActionButton>(R.id.newParkingButton)?.let {
            UiParamsSetter.applyColorOnFloatingActionButton(it, uiParams.themeColor)
        }
        // The list's fade edges get the same theme colour as the button.
        fragment.view!!.findViewById<RecyclerView>(R.id.parkingsRecyclerView)
            ?.let { UiParamsSetter.applyColorOnRecycleViewFadeEdges(it, uiParams.themeColor) }
    }
}
