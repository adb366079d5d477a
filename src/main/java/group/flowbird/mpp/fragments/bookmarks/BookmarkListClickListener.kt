/*
 * Handles a tap in the bookmark list. If the fragment has a new-session listener, that listener is
 * asked to start a new session. Otherwise a hosting NoTitleActivity is reset through
 * applyInitialState, and any other host starts OffStreetMainActivity with the start_from_bookmarks
 * extra set to true.
 */
package group.flowbird.mpp.fragments.bookmarks

import android.content.Intent
import android.view.View
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.activities.OffStreetMainActivity

internal class BookmarkListClickListener(private val fragment: BookmarkListFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (fragment.bookmarkListNewSessionListener != null) {
            val bookmarkListNewSessionListener = fragment.bookmarkListNewSessionListener
            bookmarkListNewSessionListener?.newSession()
        } else {
            val activity = fragment.activity
            val intent: Intent

            if (activity is NoTitleActivity) {
                (fragment.activity as NoTitleActivity).applyInitialState()
            } else {
                intent = Intent(fragment.context, OffStreetMainActivity::class.java)
                intent.putExtra("start_from_bookmarks", true)
                fragment.startActivity(intent)
            }
        }
    }
}
