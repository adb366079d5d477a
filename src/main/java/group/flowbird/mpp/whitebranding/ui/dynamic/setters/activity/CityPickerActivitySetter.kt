/*
 * Themes the city picker. super.setParams resolves to the background base and colors the status
 * bar and container, then the action bar is styled.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import androidx.appcompat.app.AppCompatActivity

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class CityPickerActivitySetter : ActivityWithActionBarUiParamsSetter(), ActivityUiParamsBehaviour {
    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {

        super.setParams(activity, uiParams)
        setUpActionBarParams(activity, uiParams)
    }
}
