/*
 * Manager that builds UiParams by parsing the bundled raw uiparams resource and filtering it for
 * the current target.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.manager

import android.content.Context
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer.AppTargetType
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.parser.UiParamsParser
import javax.inject.Inject

/**
 * The target is resolved from the constant applicationId below, so it is always WHOOSH; the
 * application context is kept instead of the context passed in.
 */
class LocalDynamicUiParamsManager @Inject constructor(context: Context, uiParamsParser: UiParamsParser) : DynamicUiParamsManager(context.applicationContext, uiParamsParser, AppTargetType.initWithApplicationId(applicationId)) {

    override fun retrieveUiParamsFromTheSource(appTarget: AppTargetType): UiParams {
        // Parsing repeats on every cache miss: the first retrieval, and each retrieval after a
        // reset or a target change.
        val uiParamsEntity = uiParamsParser.parse(R.raw.uiparams, context)
        return UiParamsInitializer(uiParamsEntity).initialize(context, appTarget)
    }

    companion object {
        private const val applicationId = "com.parkeon.whoosh"
    }
}
