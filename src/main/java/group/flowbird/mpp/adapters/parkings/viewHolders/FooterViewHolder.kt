/*
 * Supplies the adapter's footer row: an empty Space view whose minimum height is 80 dp converted
 * to pixels for the given context.
 */
package group.flowbird.mpp.adapters.parkings.viewHolders

import android.content.Context
import android.widget.Space

import androidx.recyclerview.widget.RecyclerView

import group.flowbird.mpp.utils.ResourcesUtils

class FooterViewHolder(context: Context)
    : RecyclerView.ViewHolder(Space(context).apply {
    minimumHeight = ResourcesUtils.dpToPx(context, 80)
})
