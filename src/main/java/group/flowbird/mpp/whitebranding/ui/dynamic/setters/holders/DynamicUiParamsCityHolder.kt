/*
 * Base holder for park facility rows that gives a separator's drawable stroke the theme color. The
 * manager is injected at construction, and each call to getColoredSeparatorTextView fetches
 * UiParams again instead of caching them.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders

import android.widget.TextView

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.AbstractViewHolder
import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import javax.inject.Inject

abstract class DynamicUiParamsCityHolder: AbstractViewHolder<ParkFacility>() {
    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    init {
        ApplicationParkeon.rootComponent.inject(this)
    }

    protected fun getColoredSeparatorTextView(): TextView {
        val uiParams = dynamicUiParamsManager.retrieveUiParams()
        // The non-null cast throws if the root view has no separator view, so a returned value has
        // already been tinted.
        val separator = rootView.findViewById(R.id.separator) as TextView
        separator?.let {
            UiParamsSetter.applyColorOnStrokeInDrawableForHeaderTextList(it, uiParams.themeColor)
        }
        return separator
    }
}
