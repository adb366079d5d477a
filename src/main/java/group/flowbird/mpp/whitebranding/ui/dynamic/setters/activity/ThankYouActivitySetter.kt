/*
 * Themes the thank-you screen: the base status bar and container colors, the action bar, then
 * themeColor for both the bottom panel background and the begin button's label.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyTextColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.setBackgroundColorForView

class ThankYouActivitySetter : ActivityWithActionBarUiParamsSetter(), ActivityUiParamsBehaviour {
    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {

        super.setParams(activity, uiParams)
        setUpActionBarParams(activity, uiParams)

        // Both views are optional, and each is skipped when findViewById returns null.
        val thankYouBottomLinear: View? = activity.findViewById(R.id.thank_you_bottom_linear)

        if (thankYouBottomLinear != null) {
            setBackgroundColorForView(thankYouBottomLinear, uiParams.themeColor)
        }

        val beginButton: Button? = activity.findViewById(R.id.thanks_begin_button)
        beginButton?.let{
            applyTextColorOnButton(beginButton, uiParams.themeColor)
        }
    }
}
