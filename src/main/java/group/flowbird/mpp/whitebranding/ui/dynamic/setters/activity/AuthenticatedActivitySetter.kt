/*
 * Themes the authenticated screen and its navigation drawer. It paints content_frame and styles
 * the action bar, then gives seven drawer entries the same selected/pressed theme color scheme for
 * their text and their compound drawables. It does not call super.setParams, so the status bar and
 * the container view are not touched here.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyColorStateListToTextViewDrawables
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.setBackgroundColorForView

class AuthenticatedActivitySetter : ActivityWithActionBarUiParamsSetter() {
    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {
        // This screen's background goes on content_frame rather than on the container view that
        // the base class would paint.
        val contentFrame = activity.findViewById<View?>(R.id.content_frame)

        if (contentFrame != null) {
            setBackgroundColorForView(contentFrame, uiParams.mainBGColor)
        }

        setUpActionBarParams(activity, uiParams)

        // Each drawer entry is looked up and skipped when absent. A present entry gets a text
        // color state list and a separately built list for its compound drawables, both resolved
        // against that entry's own context.
        val drawerParking = activity.findViewById<TextView?>(R.id.drawer_parking)
        if (drawerParking != null) {
            applyThemeTextColor(drawerParking, uiParams)
            applyColorStateListToTextViewDrawables(
                drawerParking,
                buildThemeColorStateList(drawerParking, uiParams)
            )
        }

        val drawerHistory = activity.findViewById<TextView?>(R.id.drawer_history)
        if (drawerHistory != null) {
            applyThemeTextColor(drawerHistory, uiParams)
            applyColorStateListToTextViewDrawables(
                drawerHistory,
                buildThemeColorStateList(drawerHistory, uiParams)
            )
        }

        val drawerBookmark = activity.findViewById<TextView?>(R.id.drawer_bookmark)
        if (drawerBookmark != null) {
            applyThemeTextColor(drawerBookmark, uiParams)
            applyColorStateListToTextViewDrawables(
                drawerBookmark,
                buildThemeColorStateList(drawerBookmark, uiParams)
            )
        }

        val drawerFps = activity.findViewById<TextView?>(R.id.drawer_fps)
        if (drawerFps != null) {
            applyThemeTextColor(drawerFps, uiParams)
            applyColorStateListToTextViewDrawables(
                drawerFps,
                buildThemeColorStateList(drawerFps, uiParams)
            )
        }

        val drawerAccount = activity.findViewById<TextView?>(R.id.drawer_account)
        if (drawerAccount != null) {
            applyThemeTextColor(drawerAccount, uiParams)
            applyColorStateListToTextViewDrawables(
                drawerAccount,
                buildThemeColorStateList(drawerAccount, uiParams)
            )
        }

        val drawerFaq = activity.findViewById<TextView?>(R.id.drawer_faq)
        if (drawerFaq != null) {
            applyThemeTextColor(drawerFaq, uiParams)
            applyColorStateListToTextViewDrawables(
                drawerFaq,
                buildThemeColorStateList(drawerFaq, uiParams)
            )
        }

        val drawerDisconnect = activity.findViewById<TextView?>(R.id.drawer_disconnect)
        if (drawerDisconnect != null) {
            applyThemeTextColor(drawerDisconnect, uiParams)
            applyColorStateListToTextViewDrawables(
                drawerDisconnect,
                buildThemeColorStateList(drawerDisconnect, uiParams)
            )
        }
    }

    // Theme color when selected or pressed, gray otherwise.
    private fun applyThemeTextColor(view: TextView, params: UiParams) {
        // The gray is read from resources through the view's context on every call, not cached.
        val grayColor = ContextCompat.getColor(view.context, R.color.gray)
        val themeColor = params.themeColor

        // ColorStateList uses the first state set that the view's current state matches. An entry
        // that is enabled but neither selected nor pressed skips the first two sets and matches
        // state_enabled, so it is gray. A selected entry matches the first set and gets
        // themeColor.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_enabled)
        )
        val colors = arrayOf(
            themeColor,
            themeColor,
            grayColor
        ).toIntArray()

        view.setTextColor(ColorStateList(states, colors))
    }

    /**
     * Builds the list used to tint drawables. Here pressed comes before selected, unlike in
     * applyThemeTextColor, but both map to themeColor, so the resulting colors are the same.
     */
    private fun buildThemeColorStateList(view: TextView, params: UiParams): ColorStateList {
        return ColorStateList(
            arrayOf(
                arrayOf(android.R.attr.state_pressed).toIntArray(),
                arrayOf(android.R.attr.state_selected).toIntArray(),
                arrayOf(android.R.attr.state_enabled).toIntArray()
            ),
            arrayOf(
                params.themeColor,
                params.themeColor,
                ContextCompat.getColor(view.context, R.color.gray)
            ).toIntArray()
        )
    }
}
