package group.flowbird.mpp.holders

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Plain item storing a text and an icon.
 *
 * @see ListItemHolder
 */
open class ListItem(
	@DrawableRes val iconResId: Int,
	@StringRes val nameResId: Int,
	val isRedirect: Boolean = false
)
