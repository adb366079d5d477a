/*
 * Contract the activity setters implement: restyle one activity's views from the given UiParams.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import androidx.appcompat.app.AppCompatActivity

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

interface ActivityUiParamsBehaviour {
    fun setParams(activity: AppCompatActivity, uiParams: UiParams)
}
