/*
 * Base holder for payment-mean rows with headers that paints a header's background in the theme
 * color. The manager is injected at construction. setContent stores the current UiParams, and
 * getColoredHistoryHeader reads that stored value, so it must run after setContent within a bind.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders

import android.content.res.Resources
import android.widget.TextView

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.AbstractViewHolder
import group.flowbird.mpp.fragments.account.PaymentMethodsFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import javax.inject.Inject

abstract class DynamicUiParamsCCHeaderElementHolder: AbstractViewHolder<PaymentMethodsFragment.PaymentMeanWithHeader>() {
    protected lateinit var uiParams: UiParams

    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    init {
       ApplicationParkeon.rootComponent.inject(this)
    }

    protected fun getColoredHistoryHeader(): TextView {
        // The nullable cast lets a missing history_header view skip the tinting, but the !! on
        // return then throws a NullPointerException.
        var textView = rootView.findViewById(R.id.history_header) as TextView?
        textView?.let {
            UiParamsSetter.setBackgroundColorForView(it, uiParams.themeColor)
        }
        return textView!!
    }

    /**
     * Subclasses overriding this should call super first, because reading uiParams before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    override fun setContent(res: Resources?, position: Int, content: PaymentMethodsFragment.PaymentMeanWithHeader?) {
        uiParams = dynamicUiParamsManager.retrieveUiParams()
    }
}
