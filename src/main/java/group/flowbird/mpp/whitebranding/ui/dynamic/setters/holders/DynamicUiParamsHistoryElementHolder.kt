/*
 * Base holder for history rows that gives subclasses the theme UiParams and a ResourceHelper, both
 * injected at construction. uiParams is refreshed each time a root view is attached, so subclasses
 * can read it after setRootView but not before.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders

import android.view.View

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.adapters.AbstractViewHolder
import group.flowbird.mpp.helpers.ResourceHelper
import group.flowbird.mpp.model.History
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

import javax.inject.Inject

abstract class DynamicUiParamsHistoryElementHolder: AbstractViewHolder<History>() {
    protected lateinit var uiParams: UiParams

    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    @Inject
    lateinit var resourceHelper:ResourceHelper

    /**
     * Exposes the injected helper to subclasses as a read-only property.
     */
    protected val resHelper:ResourceHelper
        get() {
            return resourceHelper
        }

    init {
        ApplicationParkeon.rootComponent.inject(this)
    }

    override fun setRootView(rootView: View?) {
        super.setRootView(rootView)
        uiParams = dynamicUiParamsManager.retrieveUiParams()
    }
}
