/*
 * Binds a VehicleListItem into a list row: the left image shows the item's icon, marked through
 * ParkeonUtils when the item is the default, and the text is the name built from label and plate.
 * The redirect icon is left empty for subclasses to fill.
 */
package group.flowbird.mpp.holders.vehicle

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources

import group.flowbird.mpp.holders.AbstractListHolder
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.getFullVehicleName

open class VehicleItemHolder : AbstractListHolder<VehicleListItem>() {

    override fun initRedirectIcon(context: Context, listItem: VehicleListItem, textView: TextView) {}

    override fun initLeftIcon(context: Context, listItem: VehicleListItem, leftImageView: ImageView) {
        // Zero is passed as the mark colour; subclasses can call getCarLeftDrawable with their own
        // colour.
        leftImageView.setImageDrawable(getCarLeftDrawable(listItem, context, 0))
    }

    override fun initText(context: Context, listItem: VehicleListItem, textView: TextView) {
        textView.text = getFullVehicleName(context, listItem.label, listItem.plate)
    }

    /**
     * Only default items get the checked variant; others load the plain icon resource.
     */
    protected fun getCarLeftDrawable(listItem: VehicleListItem, context:Context, @ColorInt markColor: Int): Drawable? {
        return if (listItem.default)
            ParkeonUtils.getCheckedDrawable(context, listItem.iconId, markColor)
        else
            AppCompatResources.getDrawable(context, listItem.iconId)
    }
}
