/*
 * Open holder for vehicle list rows that replaces the parent's left icon with a car drawable in
 * the theme color. The manager is injected at construction, and each icon setup reads the current
 * UiParams.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders

import android.content.Context
import android.widget.ImageView

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.holders.vehicle.VehicleItemHolder
import group.flowbird.mpp.holders.vehicle.VehicleListItem
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import javax.inject.Inject

open class DynamicUiParamsVehicleItemHolder: VehicleItemHolder() {
    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    init {
       ApplicationParkeon.rootComponent.inject(this)
    }

    /**
     * The parent's initLeftIcon is not called. The theme color is passed to getCarLeftDrawable,
     * and the ImageView is then tinted with that same color.
     */
    override fun initLeftIcon(context: Context, listItem: VehicleListItem, leftImageView: ImageView) {
        val uiParams: UiParams = dynamicUiParamsManager.retrieveUiParams()
        leftImageView.setImageDrawable(getCarLeftDrawable(listItem, context, uiParams.themeColor))
        UiParamsSetter.applyTintColorOnImageView(leftImageView, uiParams.themeColor)
    }
}
