/*
 * Styles the tab layout of a fragment with navigation and tab colours from the UI parameters.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.parkeon.whoosh.R
import group.flowbird.mpp.whitebranding.ui.common.fragments.DynamicUiFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * Acts on the fragment passed in, not on itself, even though it is declared as a
 * DynamicUiFragment.
 */
class NewParkingSessionFragmentSetter : DynamicUiFragment(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // The bar background gets navigationBarTintColor. The selected tab's indicator and text
        // both get tabSelectedTextColor, and the other tabs get tabTextColor.
        fragment.view!!.findViewById<TabLayout>(R.id.tabLayout)?.apply {
            setBackgroundColor(uiParams.navigationBarTintColor)
            setSelectedTabIndicatorColor(uiParams.tabSelectedTextColor)
            setTabTextColors(uiParams.tabTextColor, uiParams.tabSelectedTextColor)
        }
    }
}
