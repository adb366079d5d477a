package group.flowbird.mpp.bookmarks

import android.content.Context

/**
 * Listener for the creation of bookmarks
 */
interface BookmarksCreationListener {
    /**
     * Supplies the Context for the Toasts shown once the request finishes.
     */
    fun getContext(): Context
    fun displayProgressDialog()
    fun hideProgressDialog()
    fun onBookmarkCreatedSuccess()
    fun onBookmarkCreatedError()
}
