/*
 * Base holder for history headers that colors the header's text, not its background, with the
 * theme color. The manager is injected at construction, and getColoredHistoryHeader fetches
 * UiParams on each call.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders

import android.widget.TextView

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.AbstractViewHolder
import group.flowbird.mpp.model.History
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import javax.inject.Inject

abstract class DynamicUiParamsHistoryHeaderHolder: AbstractViewHolder<History>() {
    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    init {
        ApplicationParkeon.rootComponent.inject(this)
    }

    protected fun getColoredHistoryHeader(): TextView {
        val uiParams = dynamicUiParamsManager.retrieveUiParams()
        // The non-null cast throws if the root view lacks history_header, so the let block runs
        // whenever this returns.
        val textView = rootView.findViewById(R.id.history_header) as TextView
        textView?.let {
            UiParamsSetter.applyTextColor(it, uiParams.themeColor)
        }
        return textView
    }
}
