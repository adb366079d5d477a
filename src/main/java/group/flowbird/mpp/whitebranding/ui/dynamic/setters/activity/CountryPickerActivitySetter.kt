/*
 * Themes the country picker: the base step colors the status bar and container, then the action
 * bar gets its background and title color.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import androidx.appcompat.app.AppCompatActivity

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class CountryPickerActivitySetter : ActivityWithActionBarUiParamsSetter() {
    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {

        super.setParams(activity, uiParams)
        setUpActionBarParams(activity, uiParams)
    }
}
