/*
 * Tints the add-card button with the main theme button background from the supplied UiParams, if
 * the activity's layout contains that button.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class ThankYouPrivateActivitySetter : ActivityWithBackgroundUiParamsSetter() {
    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {
        // findViewById returns null when the layout has no such id, and ?.let then skips the
        // styling.
        activity.findViewById<Button>(R.id.addCardButton)?.let { addCardButton ->
            UiParamsSetter.applyMainThemeButtonBackground(addCardButton, uiParams)
        }
    }
}
