/*
 * Applies the themed text colour to the header text view of a fragment.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.TextView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class HeaderAbstractFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // The !! throws if the fragment has no view, so this must run after the view is created; a
        // missing header id is skipped.
        fragment.view!!.findViewById<TextView>(R.id.headerTextView)?.let { UiParamsSetter.applyTextColor(it, uiParams) }
    }
}
