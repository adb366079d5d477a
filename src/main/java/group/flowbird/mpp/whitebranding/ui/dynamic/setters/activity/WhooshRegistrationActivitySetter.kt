/*
 * Applies branding colours to the registration activity. When the nav bar gradient flag is set, it
 * paints the app bar with a two-colour gradient and colours the tab texts itself. Otherwise it
 * relies on the inherited action bar and tab layout setup. In both cases it then fills the
 * container view with the main background colour.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.parkeon.whoosh.R

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class WhooshRegistrationActivitySetter : ActivityWithTabLayoutUiParamsSetter() {

    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {
        // The tab layout id comes from the imported com.parkeon.whoosh.R, while the other ids are
        // written with their full group.flowbird.mpp.R name.
        val tabLayout = activity.findViewById<TabLayout>(R.id.tabLayout)
        if (uiParams.navBarGradientEnabled) {
            activity.findViewById<AppBarLayout>(group.flowbird.mpp.R.id.registration_appbar_layout)?.let { registrationAppBarLayout ->
                registrationAppBarLayout.background = UiParamsSetter.getLinearGradientDrawable(
                        uiParams.navBarGradientFirstColor,
                        uiParams.navBarGradientSecondColor
                )
            }
            tabLayout?.let {
                // The same navigationBarTextColor is passed for both colour arguments, so the tabs
                // get one text colour for both positions.
                setTabTextColors(
                    it,
                    uiParams.navigationBarTextColor,
                    uiParams.navigationBarTextColor
                )
            }
        } else {
            setUpActionBarParams(activity, uiParams)
            tabLayout?.let { setUpTabLayout(it, uiParams) }
        }
        // This runs after either branch, so the container background is set whether or not the
        // gradient is enabled.
        activity.findViewById<View>(group.flowbird.mpp.R.id.container)?.let {
            UiParamsSetter.setBackgroundColorForView(it, uiParams.mainBGColor)
        }
    }
}
