/*
 * Abstract holder that caches the UiParams for one app target. It fills the cache from the
 * subclass's source on first retrieval and drops it whenever the target changes or resetUiParams
 * is called.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.manager

import android.content.Context
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer.AppTargetType
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.parser.UiParamsParser
import javax.inject.Singleton

@Singleton
abstract class DynamicUiParamsManager(val context: Context, val uiParamsParser: UiParamsParser, target: AppTargetType) {

    private var uiParams: UiParams? = null

    // Changing the target drops the cached params
    var target: AppTargetType = AppTargetType.FLOWBIRD
        set(value) {
            field = value
            resetUiParams()
        }

    fun resetUiParams() {
        uiParams = null
    }

    fun retrieveUiParams(): UiParams {
        uiParams = uiParams ?: retrieveUiParamsFromTheSource(target)
        return uiParams ?: throw Exception("Can\'t init UI params for target=$target!")
    }

    protected abstract fun retrieveUiParamsFromTheSource(appTarget: AppTargetType): UiParams

    init {
        // Runs after the property initializers above, so the setter replaces the FLOWBIRD default
        // with the constructor's target while the cache already holds null.
        this.target = target
    }
}
