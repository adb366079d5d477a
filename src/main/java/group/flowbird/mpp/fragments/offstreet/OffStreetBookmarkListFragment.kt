/*
 * Off-street variant of the bookmark edit list that supplies its own layout and toolbar and acts
 * as its own edit listener. Editing a bookmark parcels it under the "bookmark" key and asks the
 * screen manager to open BookmarkEditFragment, while an update reloads the bookmark list.
 */
package group.flowbird.mpp.fragments.offstreet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.bookmarks.BookmarkEditFragment
import group.flowbird.mpp.fragments.bookmarks.BookmarkEditListFragment
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark

class OffStreetBookmarkListFragment : BookmarkEditListFragment(),
    BookmarkEditListFragment.BookmarkEditListener {

    override fun onBookmarkEdit(bookmark: Bookmark) {
        val bundle = Bundle()
        bundle.putParcelable("bookmark", bookmark)
        // If the class has no canonical name or screenManager is null, nothing is opened.
        BookmarkEditFragment::class.java.canonicalName?.let {
            screenManager?.goToFragment(it, bundle, false)
        }
    }

    override fun onBookmarkUpdated(bookmark: Bookmark) {
        // The whole list is requested again rather than only the changed entry being updated.
        requestBookmarks();
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The toolbar is looked up in the layout from onCreateView after the base setup has run;
        // outside a NoTitleActivity it is not registered.
        super.onViewCreated(view, savedInstanceState)
        (activity as? NoTitleActivity)?.setDefaultToolbar(getView()?.findViewById<Toolbar>(R.id.toolbar))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_offstreet_bookmark_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
