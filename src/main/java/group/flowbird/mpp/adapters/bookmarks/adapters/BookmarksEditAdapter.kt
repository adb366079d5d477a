/*
 * Shows the same bookmark list but builds edit-capable rows. It passes the extra edit and remove
 * callbacks to each row through the getBookmarkViewHolder hook. Data handling is inherited
 * unchanged.
 */
package group.flowbird.mpp.adapters.bookmarks.adapters

import android.view.ViewGroup

import group.flowbird.mpp.adapters.bookmarks.viewHolder.BookmarkEditViewHolder
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark

/**
 *  Adapter for bookmark edit list
 */
class BookmarksEditAdapter(items: List<Bookmark>?, onClick: (bookmark: Bookmark) -> Unit, private val editClickListener: (bookmark: Bookmark) -> Unit, private val removeClickListener: (bookmark: Bookmark) -> Unit) :
    BookmarksAdapter(items, onClick) {

            override fun getBookmarkViewHolder(parent: ViewGroup): BookmarkEditViewHolder {
                return BookmarkEditViewHolder(parent, onClick, editClickListener, removeClickListener)
            }
        }
