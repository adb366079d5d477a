/*
 * Adds action bar styling on top of the inherited status bar and container step, and subclasses
 * call setUpActionBarParams from their own setParams, often right after super.setParams.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.appcompat.app.AppCompatActivity

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.getLinearGradientDrawable

abstract class ActivityWithActionBarUiParamsSetter : ActivityWithBackgroundUiParamsSetter() {

    /**
     * Both flags are set together, so passing false hides the home area as well as the logo.
     */
    protected fun setDisplayLogoInActionBar(activity: AppCompatActivity, showLogo: Boolean) {
        val actionBar = activity.supportActionBar
        actionBar?.setDisplayUseLogoEnabled(showLogo)
        actionBar?.setDisplayShowHomeEnabled(showLogo)
    }

    /**
     * Returns without changes when the activity has no support action bar. Otherwise the
     * background is a two-color linear gradient when navBarGradientEnabled is true, and a flat
     * navigationBarTintColor when it is false.
     */
    protected fun setUpActionBarParams(activity: AppCompatActivity, uiParams: UiParams) {

        val actionBar = activity.supportActionBar

        if (actionBar != null) {
            if (uiParams.navBarGradientEnabled) {
                val gradientDrawable = getLinearGradientDrawable(
                    uiParams.navBarGradientFirstColor,
                    uiParams.navBarGradientSecondColor
                )
                actionBar.setBackgroundDrawable(gradientDrawable)
            } else {
                val navBarTintColor = uiParams.navigationBarTintColor
                val colorDrawable = ColorDrawable(navBarTintColor)
                actionBar.setBackgroundDrawable(colorDrawable)
            }

            val navBarColor = uiParams.navigationBarTextColor
            // A null title is skipped. Otherwise the title is rewrapped with one color span from 0
            // to its length, so a five-letter title gets a span over 0..5.
            actionBar.title?.let {
                val spannableString = SpannableString(actionBar.title)

                val span = ForegroundColorSpan(navBarColor)
                spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                actionBar.title = spannableString
            }
        }
    }
}
