/*
 * Recolors the whole fine order details view with fpsColor by passing its root to
 * applyColorOnChildren. Unlike the other setters it uses no !!, so a missing view or a root that
 * is not a ViewGroup simply does nothing.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class FineOrderDetailsFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        fragment.view.let { view: View? -> (view as? ViewGroup)?.let { UiParamsSetter.applyColorOnChildren(it, uiParams.fpsColor) } }
    }
}
