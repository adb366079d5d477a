package group.flowbird.mpp.adapters.bookmarks.viewHolder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu

import group.flowbird.mpp.R
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.translation.model.DynamicViewUtils

/**
 * Adds a "more" button to the base bookmark row that opens a popup with edit and delete. The menu
 * is built fresh on each tap and its titles are replaced with translated text. Menu choices go to
 * a BookmarkMenuClickListener, which reads editClickListener and removeClickListener from this
 * holder, so those two stay internal.
 */
class BookmarkEditViewHolder(parent: ViewGroup, itemClickListener: (bookmark: Bookmark) -> Unit, internal val editClickListener: (bookmark: Bookmark) -> Unit, internal val removeClickListener: (bookmark: Bookmark) -> Unit,) :
    BookmarkViewHolder(parent, itemClickListener) {

    private val moreButton: ImageView = itemView.findViewById(R.id.moreImageView)

        override fun bindView(item: Bookmark) {
            super.bindView(item)
            // Shown on every bind because this holder reuses the base row layout.
            moreButton.visibility = View.VISIBLE

            // The listener is replaced on each bind so it captures the current item, and a
            // recycled row never acts on an earlier bookmark.
            moreButton.setOnClickListener { view ->
                PopupMenu(view.context, view).apply {
                    //Inflate new menu
                    menuInflater.inflate(R.menu.bookmark_item_menu, menu)
                    setOnMenuItemClickListener(BookmarkMenuClickListener(this@BookmarkEditViewHolder, item))
                    //Update menu options
                    menu?.let {
                        // Each title falls back on the plain string resource, which is passed as
                        // the third argument.
                        it.findItem(R.id.menu_edit)?.title = DynamicViewUtils.getTranslatedText(view.context, R.string.general_edit, view.context.getString(R.string.general_edit))
                        it.findItem(R.id.menu_delete)?.title = DynamicViewUtils.getTranslatedText(view.context, R.string.my_account_vehicles_delete_button, view.context.getString(R.string.my_account_vehicles_delete_button))
                    }
                }.run {
                    show()
                }
            }
        }
    }
