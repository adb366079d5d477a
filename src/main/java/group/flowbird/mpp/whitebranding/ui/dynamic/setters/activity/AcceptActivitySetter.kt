/*
 * Themes the accept screen: the inherited base step colors the status bar and the container
 * background, the action bar gets its gradient or tint and its title color, and the accept button,
 * when present, gets the main theme button background.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.parkeon.whoosh.R

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyMainThemeButtonBackground

class AcceptActivitySetter : ActivityWithActionBarUiParamsSetter(), ActivityUiParamsBehaviour {
    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {

        super.setParams(activity, uiParams)
        setUpActionBarParams(activity, uiParams)

        val acceptButton: Button? = activity.findViewById(R.id.acceptButton)

        if (acceptButton != null) {
            applyMainThemeButtonBackground(acceptButton, uiParams)
        }
    }
}
