/*
 * Styles only the action bar of the Facebook registration screen. Without super.setParams, the
 * status bar and container keep their layout colors.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import androidx.appcompat.app.AppCompatActivity

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class FacebookRegistrationActivitySetter : ActivityWithActionBarUiParamsSetter() {
    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {

        setUpActionBarParams(activity, uiParams)
    }
}
