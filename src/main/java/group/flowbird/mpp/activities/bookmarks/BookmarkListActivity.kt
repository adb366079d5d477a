/*
 * Shows the bookmark list inside a navigation-drawer screen and swaps in an edit screen when the
 * list reports a bookmark to edit. BookmarkEditListFragment is shown on creation, and
 * onBookmarkEdit replaces it with BookmarkEditFragment, passing the bookmark in a Bundle.
 * Reminder-delay choices from the picker are forwarded to the edit fragment, which is looked up by
 * its canonical class name as tag.
 */
package group.flowbird.mpp.activities.bookmarks

import android.os.Bundle
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.fragments.bookmarks.BookmarkEditFragment
import group.flowbird.mpp.fragments.bookmarks.BookmarkEditListFragment
import group.flowbird.mpp.listeners.OnReminderDelayPickListener
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark

class BookmarkListActivity : AuthenticatedActivity(), BookmarkEditListFragment.BookmarkEditListener, OnReminderDelayPickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setABTitle(R.string.bookmark_navigation_menu)
        selectDrawerItem(R.id.drawer_bookmark)

        // The third argument is true only on a fresh start, when savedInstanceState is null, not
        // when the activity is recreated.
        BookmarkEditListFragment::class.java.canonicalName?.let {
            goToFragment(it, null, savedInstanceState == null)
        }
    }

    override fun hasNavigationDrawer(): Boolean {
        return true
    }

    override fun onBookmarkEdit(bookmark: Bookmark) {
        val data = Bundle()
        // The edit fragment receives the bookmark under the key "bookmark".
        data.putParcelable("bookmark", bookmark)

        BookmarkEditFragment::class.java.canonicalName?.let {
            goToFragment(it, data, false)
        }
    }

    override fun onBookmarkUpdated(bookmark: Bookmark) {
        // Defers to the listener interface's default implementation.
        super<BookmarkEditListFragment.BookmarkEditListener>.onBookmarkUpdated(bookmark)
    }

    /**
     * OnReminderDelayPickListener implementation
     */

    override fun onConfirmHourlyReminderDelay(minutes: Int) {
        (supportFragmentManager.findFragmentByTag(BookmarkEditFragment::class.java.canonicalName) as BookmarkEditFragment?)?.onConfirmHourlyReminderDelay(minutes)
    }

    /**
     * If no fragment is found under the edit fragment's tag, the cast gives null and the delay is
     * silently dropped.
     */
    override fun onConfirmLongTermReminderDelay(days: Int, hours: Int) {
        (supportFragmentManager.findFragmentByTag(BookmarkEditFragment::class.java.canonicalName) as BookmarkEditFragment?)?.onConfirmLongTermReminderDelay(days, hours)
    }
}
