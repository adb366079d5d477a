/*
 * Adds TabLayout helpers to the action bar setter. setUpTabLayout gives the tab strip the
 * navigation bar tint as its background and the navigation bar text color for its labels.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import android.graphics.drawable.Drawable

import com.google.android.material.tabs.TabLayout

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

abstract class ActivityWithTabLayoutUiParamsSetter : ActivityWithActionBarUiParamsSetter() {

    protected fun setBackgroundColorForTabLayout(tabLayout: TabLayout, color: Int) {
        tabLayout.setBackgroundColor(color)
    }

    protected fun setBackgroundForTabLayout(tabLayout: TabLayout, drawable: Drawable) {
        tabLayout.background = drawable
    }

    protected fun setTabTextColors(tabLayout: TabLayout, color: Int, selectedColor: Int) {
        tabLayout.setTabTextColors(color, selectedColor)
    }

    protected fun setUpTabLayout(tabLayout: TabLayout, uiParams: UiParams) {
        setBackgroundColorForTabLayout(tabLayout, uiParams.navigationBarTintColor)
        // The same color is passed for normal and selected text, so selected tabs are not set
        // apart by label color.
        setTabTextColors(tabLayout, uiParams.navigationBarTextColor, uiParams.navigationBarTextColor)
    }
}
