/*
 * Base holder for product rows that builds a tinted ticket icon for subclasses to display. The
 * manager is injected at construction. getColoredImageDrawable reads the current UiParams on each
 * call, picks an icon and a color based on whether the product is hourly, and then tints the
 * loaded drawable.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.AbstractViewHolder
import group.flowbird.mpp.model.Product
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import javax.inject.Inject

abstract class DynamicUiParamsProductElementHolder : AbstractViewHolder<Product>() {

    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    init {
        ApplicationParkeon.rootComponent.inject(this)
    }

    protected fun getColoredImageDrawable(product: Product, context: Context): Drawable? {
        val uiParams: UiParams = dynamicUiParamsManager.retrieveUiParams()

        // Hourly products get the temporary ticket icon in the theme color. All other products get
        // the calendar icon in the long-term ticket color.
        val (drawable, color) = when (product.isHourly) {
            true -> R.drawable.ico_ticket_temporaire to uiParams.themeColor
            false -> R.drawable.ic_calendar to uiParams.longTermTicketColor
        }

         return UiParamsSetter.applyTintColorOnDrawable(AppCompatResources.getDrawable(context, drawable), color)
    }
}
