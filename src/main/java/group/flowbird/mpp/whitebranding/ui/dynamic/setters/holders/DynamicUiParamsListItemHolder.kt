package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders

import android.content.Context
import android.widget.ImageView

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.holders.ListItem
import group.flowbird.mpp.holders.ListItemHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import javax.inject.Inject

class DynamicUiParamsListItemHolder: ListItemHolder() {
    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    init {
        ApplicationParkeon.rootComponent.inject(this)
    }

    /**
     * Customize left icon of item regarding associated icon id:
     * Customize color except for hkeMobility logo (Must not be changed)
     * @param context
     * @param listItem
     * @param leftImageView
     */
    override fun initLeftIcon(context: Context, listItem: ListItem, leftImageView: ImageView) {
        // The base class sets the icon first, so the tint below applies to the final image.
        super.initLeftIcon(context, listItem, leftImageView)
        // The item labelled with the hkeMobility app name keeps its own icon colours. Every other
        // left icon is tinted with the theme colour.
        if (R.string.my_account_more_hkemobility_app_label != listItem.nameResId) {
            UiParamsSetter.applyTintColorOnImageView(leftImageView, dynamicUiParamsManager.retrieveUiParams().themeColor)
        }
    }
}
