/*
 * Gives the fragment's okButton the main theme button background from a UiParams. fragment.view is
 * dereferenced with !!, so setParams must run after the view exists; a layout without okButton is
 * left unchanged.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class CmiDetailsFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        fragment.view!!.findViewById<Button>(R.id.okButton)
            ?.let { button ->
                UiParamsSetter.applyMainThemeButtonBackground(button, uiParams)
            }
    }
}
