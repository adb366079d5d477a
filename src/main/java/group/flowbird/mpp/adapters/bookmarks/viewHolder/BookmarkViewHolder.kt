package group.flowbird.mpp.adapters.bookmarks.viewHolder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import group.flowbird.mpp.R
import group.flowbird.mpp.holders.AbstractRecycleViewHolder
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.translation.model.MTextView

/**
 * Base bookmark row that inflates the list item layout and writes "label - posLabel (city)" into
 * one text view. The label part is bold. Row taps are passed to itemClickListener along with the
 * bound bookmark.
 */
open class BookmarkViewHolder(parent: ViewGroup, private val itemClickListener: (bookmark: Bookmark) -> Unit) :
    AbstractRecycleViewHolder<Bookmark>(
        LayoutInflater.from(parent.context).inflate(
            R.layout.bookmark_list_item_layout, parent, false
        )
    ) {

    private val labelView: MTextView = itemView.findViewById(R.id.labelTextView)

    override fun bindView(item: Bookmark) {
        val label = item.label

        val spannable = SpannableStringBuilder()
        // For label "Home", posLabel "P1" and city "Lyon", the text is "Home - P1 (Lyon)" with
        // only "Home" bold. A blank label gives "P1 (Lyon)".
        if (!label.isNullOrBlank()) {
            val str = "$label - "
            spannable.append(str)
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                label.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        spannable.append("${item.posLabel} (${item.city})")
        labelView.text = spannable

        // Set on every bind so a recycled row reports its current bookmark.
        itemView.setOnClickListener { itemClickListener.invoke(item) }
    }
}
