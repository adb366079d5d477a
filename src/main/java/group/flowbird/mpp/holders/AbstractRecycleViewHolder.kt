package group.flowbird.mpp.holders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Subclasses fill the held view from one item of type T.
 */
abstract class AbstractRecycleViewHolder<T>(view: View) :
	RecyclerView.ViewHolder(view) {

	/**
	 * Bind the item to the view.
	 *
	 * @param item the item to bind.
	 */
	abstract fun bindView(item: T)
}
