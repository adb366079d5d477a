/*
 * Base step for the activity setters: it colors the status bar and paints the view with id
 * container in mainBGColor, and subclasses get both by calling super.setParams.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import android.os.Build
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.setBackgroundColorForView

abstract class ActivityWithBackgroundUiParamsSetter : ActivityUiParamsBehaviour {
    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {
        val statusBarColor = uiParams.statusBarColor

        // Window.statusBarColor exists from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.statusBarColor = statusBarColor
        }

        // When a layout has no container view, it still gets the status bar color.
        val container = activity.findViewById<View>(R.id.container)

        if (container != null) {
            setBackgroundColorForView(container, uiParams.mainBGColor)
        }
    }
}
