package group.flowbird.mpp.adapters.bookmarks.viewHolder

import android.view.MenuItem
import android.widget.PopupMenu

import group.flowbird.mpp.R
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark

/**
 * Maps a popup menu choice to the holder's edit or remove callback for the bookmark bound when the
 * menu opened. It returns true for those two items and false for any other id, which leaves that
 * item unhandled.
 */
internal class BookmarkMenuClickListener(private val holder: BookmarkEditViewHolder, private val bookmark: Bookmark) :
    PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.menu_edit -> {
                    holder.editClickListener.invoke(bookmark)
                    true
                }
                R.id.menu_delete -> {
                    holder.removeClickListener.invoke(bookmark)
                    true
                }
                else -> false
            }
        }
    }
