/*
 * Manager whose source always yields default UiParams, whatever the target.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.manager

import android.content.Context
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer.AppTargetType
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.parser.UiParamsParser

/**
 * The target resolves to WHOOSH from the constant below, and the context is passed on exactly as
 * given.
 */
class RemoteDynamicUiParamsManager(context: Context, uiParamsParser: UiParamsParser) : DynamicUiParamsManager(context, uiParamsParser, AppTargetType.initWithApplicationId(applicationId)) {

    override fun retrieveUiParamsFromTheSource(appTarget: AppTargetType): UiParams {
        // Returns default, empty UI params
        return UiParams()
    }

    companion object {
        private const val applicationId = "com.parkeon.whoosh"
    }
}
