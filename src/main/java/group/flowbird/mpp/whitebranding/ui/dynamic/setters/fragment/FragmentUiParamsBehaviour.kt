/*
 * Contract that each fragment setter implements to restyle a fragment's views from a UiParams
 * instance.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.fragment.app.Fragment

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

interface FragmentUiParamsBehaviour {
    fun setParams(fragment: Fragment, uiParams: UiParams)
}
