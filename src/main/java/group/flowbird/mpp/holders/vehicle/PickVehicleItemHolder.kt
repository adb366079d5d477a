package group.flowbird.mpp.holders.vehicle

import android.content.Context
import android.widget.TextView

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsVehicleItemHolder

/**
 * Vehicle item holder showing a redirect arrow on the right of the text.
 */
internal class PickVehicleItemHolder : DynamicUiParamsVehicleItemHolder() {
    override fun initRedirectIcon(context: Context, listItem: VehicleListItem, textView: TextView) {
        // The arrow goes in the right (end) slot; the zeros leave the left, top and bottom slots
        // without a drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, redirectIconRes, 0)
    }

    companion object {
        private var redirectIconRes: Int = R.drawable.ico_arrow_black
    }
}
