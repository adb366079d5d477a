/*
 * Themes the splash screen: the action bar, the select-a-country prompt in
 * splashScreenMainTextColor, and the splash button. There is no super.setParams call, so the
 * status bar and container are untouched.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyTextColorOnButton

class SplashActivitySetter : ActivityWithActionBarUiParamsSetter() {

    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {
        setUpActionBarParams(activity, uiParams)

        val splashSelectACountryText = activity.findViewById<TextView?>(R.id.splash_screen_select_country_text)
        splashSelectACountryText?.setTextColor(uiParams.splashScreenMainTextColor)

        // The button background uses buttonsAdditionalColor while its label uses tabTextColor.
        // Both calls run only when the button exists.
        val splashButton = activity.findViewById<Button?>(R.id.splash_button)
        if (splashButton != null) {
            applyColorOnButton(splashButton, uiParams.buttonsAdditionalColor)
            applyTextColorOnButton(splashButton, uiParams.tabTextColor)
        }
    }
}
