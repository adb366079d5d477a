/*
 * Themes the new-password screen without an action bar step. It paints the registration app bar
 * with the navigation gradient when that is enabled, and paints the container with the main
 * background color. It extends the tab layout setter but calls none of its tab helpers here.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.appbar.AppBarLayout

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.getLinearGradientDrawable
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.setBackgroundColorForView

class NewPasswordActivitySetter : ActivityWithTabLayoutUiParamsSetter() {

    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {

        // With the gradient off, the app bar keeps its layout background and no tint fallback is
        // applied.
        if (uiParams.navBarGradientEnabled) {
            val appBarLayout = activity.findViewById<AppBarLayout?>(R.id.registration_appbar_layout)
            appBarLayout?.background = getLinearGradientDrawable(
                uiParams.navBarGradientFirstColor,
                uiParams.navBarGradientSecondColor
            )
        }

        val container = activity.findViewById<View?>(R.id.container)

        if (container != null) {
            setBackgroundColorForView(container, uiParams.mainBGColor)
        }
    }
}
