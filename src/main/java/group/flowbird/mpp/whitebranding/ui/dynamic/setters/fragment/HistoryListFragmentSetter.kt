/*
 * Colours the progress bar of the history list with the theme colour from the UI parameters.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class HistoryListFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // Only themeColor is passed, not the whole uiParams; a layout without this progress bar is
        // skipped.
        fragment.view!!.findViewById<ProgressBar>(R.id.historyListProgressBar)
            ?.let { UiParamsSetter.applyColorOnProgressBar(it, uiParams.themeColor) }
    }
}
