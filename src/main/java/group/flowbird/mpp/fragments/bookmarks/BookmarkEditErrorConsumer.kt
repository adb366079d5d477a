/*
 * Handles a failed bookmark-edit request by showing its error on BookmarkEditFragment and then
 * re-enabling the fragment's save button, if there is one.
 */
package group.flowbird.mpp.fragments.bookmarks

import io.reactivex.functions.Consumer

class BookmarkEditErrorConsumer <in T> (private val fragment : BookmarkEditFragment) : Consumer<Any> {
    override fun accept(t: Any) {
        fragment.displayFailResponseErrorMessage(t as Throwable)
        fragment.getSaveButton()?.also {
            it.isEnabled = true
        }
    }
}
