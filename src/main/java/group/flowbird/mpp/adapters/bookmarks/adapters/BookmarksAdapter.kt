/*
 * Lists bookmarks from a nullable list in a RecyclerView, one row per entry, and reports row taps
 * through onClick. Subclasses change the row type by overriding getBookmarkViewHolder, which
 * onCreateViewHolder calls for every view type. setData swaps the list and refreshes every row.
 */
package group.flowbird.mpp.adapters.bookmarks.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import group.flowbird.mpp.adapters.bookmarks.viewHolder.BookmarkViewHolder
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark

open class BookmarksAdapter(
    private var items: List<Bookmark>?,
    protected val onClick: (bookmark: Bookmark) -> Unit
) :
    RecyclerView.Adapter<BookmarkViewHolder>() {

    protected open fun getBookmarkViewHolder(parent: ViewGroup): BookmarkViewHolder {
        return BookmarkViewHolder(parent, onClick)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        return getBookmarkViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        items?.let { item ->
            if (item.size > position) {
                holder.bindView(item[position])
            }
        }
    }

    fun setData(items: List<Bookmark>?) {
        this.items = items
        notifyDataSetChanged()
    }
}
