package group.flowbird.mpp.holders

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Plain item storing a text, an icon and a click listener.
 *
 * @see ListItemHolder
 */
open class ClickableListItem(
	@DrawableRes iconResId: Int,
	@StringRes nameResId: Int,
	listener: OnItemClickListener,
	isRedirect: Boolean = false
) : ListItem(iconResId, nameResId, isRedirect) {

	/**
	 * Public so whatever binds the item can fire it; the item itself never calls onClick.
	 */
	val clickListener: OnItemClickListener = listener

	/** Listener interface defining callbacks receive fired click events on a list of cell. */
	interface OnItemClickListener {

		/** Called when item have been clicked. */
		fun onClick()
	}
}
