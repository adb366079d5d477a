/*
 * Shows vehicle categories as RecyclerView rows, with text and icon tinted in the UiParams theme
 * colour. Each holder is created with the shared listener and UiParams. onBindViewHolder passes
 * bind the item, its position and whether it is the final row. bind fills the text and icon,
 * routes taps to the listener and hides the divider on the final row. A null list counts as empty.
 */
package group.flowbird.mpp.account.cars

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.R
import group.flowbird.mpp.account.cars.models.VehicleCategoryModel
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class VehicleCategoryAdapter(val items: List<VehicleCategoryModel>?, val listener: RVItemClickListener<VehicleCategoryModel>, val uiParams: UiParams) : RecyclerView.Adapter<VehicleCategoryAdapter.VehicleTypeViewHolder>() {

    /**
     * Receives the model of the tapped row. The type parameter is contravariant, so a listener for
     * a supertype of the item type also fits.
     */
    interface RVItemClickListener<in ItemType> {
        fun onItemClicked(item: ItemType)
    }

    override fun onBindViewHolder(holder: VehicleTypeViewHolder, position: Int) {
        items?.let {
            // The final-row flag compares the position with itemCount, so with three items only
            // position 2 gets true.
            holder.bind(it[position], position, position == itemCount - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VehicleTypeViewHolder(parent, R.layout.vehicle_category_item, listener, uiParams)

    override fun getItemCount() = items?.size ?: 0

    class VehicleTypeViewHolder(
        val parent: ViewGroup,
        @LayoutRes layoutId: Int,
        val listener: RVItemClickListener<VehicleCategoryModel>,
        val uiParams: UiParams
    ) : RecyclerView.ViewHolder(inflateView(parent, layoutId)) {

        var idx = -1
            private set

        companion object {
            /**
             * attachToRoot is false because RecyclerView attaches rows itself, while the parent
             * still supplies the layout params.
             */
            private fun inflateView(parent: ViewGroup, @LayoutRes layoutId: Int) = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        }

        fun bind(item: VehicleCategoryModel, position: Int, isLast: Boolean) {
            this.idx = position

            itemView.findViewById<MTextView>(R.id.tvVehicleCategory).apply {
                UiParamsSetter.applyColorTintOnTextViewDrawables(this, uiParams.themeColor)
                text = item.title
            }

            itemView.findViewById<AppCompatImageView>(R.id.imgVehicleCategory).apply {
                setImageDrawable(item.icon)
                UiParamsSetter.applyTintColorOnImageView(this, uiParams.themeColor)
            }
            // The listener is set again on every bind, so a recycled holder reports the item it
            // now shows.
            itemView.setOnClickListener {
                listener.onItemClicked(item)
            }

            itemView.findViewById<View>(R.id.divider).apply {
                // Visibility is set in both cases because a recycled row may have been the final
                // row before.
                visibility = if (isLast) View.GONE else View.VISIBLE
            }
        }
    }
}
