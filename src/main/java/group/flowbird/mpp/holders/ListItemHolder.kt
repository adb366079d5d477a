/*
 * Fills a list cell from a ListItem: an optional left icon, a right arrow for redirect items, and
 * a label that prefers the activity's translated text.
 */
package group.flowbird.mpp.holders

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity

/** Holder for cells inside a list of cells. */
open class ListItemHolder : AbstractListHolder<ListItem>() {

	override fun initLeftIcon(context: Context, listItem: ListItem, leftImageView: ImageView) {
		val iconResId = listItem.iconResId
		// -1 marks an item without an icon, and in that case the image view is left untouched.
		if (iconResId != -1) {
			// set left icon
			leftImageView.setImageDrawable(
				AppCompatResources.getDrawable(leftImageView.context, iconResId)
			)
		}
	}

	override fun initRedirectIcon(context: Context, listItem: ListItem, textView: TextView) {
		// init right icon
		textView.setCompoundDrawablesWithIntrinsicBounds(
			/* left= */ null,
			/* top= */ null,
			/* right= */ if (listItem.isRedirect) AppCompatResources.getDrawable(context, R.drawable.ico_arrow_black) else null,
			/* bottom= */ null
		)
	}

	override fun initText(context: Context, listItem: ListItem, textView: TextView) {
		val nameResId = listItem.nameResId
		// Falls back to the plain resource text when the context is not an AbstractActivity or the
		// translation is null.
		val act = (context as? AbstractActivity)
		val txt =
			act?.getTranslatedText(nameResId) ?: context.getText(nameResId)
		textView.text = txt
	}

	companion object
}
