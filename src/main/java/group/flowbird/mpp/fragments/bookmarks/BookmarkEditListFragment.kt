/*
 * Shows the customer's bookmarks in edit mode, keeping the loading and ordering behaviour of
 * BookmarkListFragment but using an adapter whose rows also offer edit and delete. Edit taps go to
 * a BookmarkEditListener chosen at attach time. Delete taps first ask for confirmation in a Popup,
 * then call the delete endpoint for the logged-in customer and reload the list when it succeeds.
 * The listener is cleared on detach, so no edit callback reaches a detached host.
 */
package group.flowbird.mpp.fragments.bookmarks

import android.content.Context
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.bookmarks.adapters.BookmarksAdapter
import group.flowbird.mpp.adapters.bookmarks.adapters.BookmarksEditAdapter
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.views.Popup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

open class BookmarkEditListFragment : BookmarkListFragment(){

    override fun getTrackScreenNameResId() = R.string.firebase_analytics_screen_user_profile_bookmark_screen

    private var listener: BookmarkEditListener? = null

    /**
     * The second lambda handles edit taps and does nothing while no listener is attached; the
     * third builds the delete confirmation.
     */
    override fun initBookmarksAdapter(list : List<Bookmark>?, itemClick: (bookmark: Bookmark) -> Unit): BookmarksAdapter {
        return BookmarksEditAdapter(list, itemClick,
                { bookmark -> listener?.onBookmarkEdit(bookmark) },
                {bookmark ->
                    activity?.also { activity ->

                        Popup(activity, uiParams).apply {
                            setMessage(getTranslatedString(R.string.bookmark_delete_confirmation))
                            setPositiveButton(getTranslatedString(R.string.parkings_create_ticket_confirmation_affirmative_button),{_,_ ->
                                displayProgressDialog()
                                // The tracking event and the delete request only happen when a
                                // customer with a login is present.
                                repository.accountRepository.currentCustomer?.login?.also { login ->
                                    trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_delete_bookmark))

                                    // On success the list is fetched again through
                                    // requestBookmarks, so the deleted row disappears and the
                                    // progress dialog is hidden.
                                    Rest.deleteBookmark(login, bookmark.id.toString())
                                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(Consumer {
                                                hideProgressDialog()
                                                requestBookmarks()
                                            }, Consumer {
                                                displayFailResponseErrorMessage(it as Throwable)
                                            })

                                }
                            } )
                            setNegativeButton(getTranslatedString(R.string.general_cancel))
                            displayDialog(this)
                        }
                    }
                })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity takes precedence; the fragment itself is used only when a subclass
        // implements the interface, and otherwise the listener stays null.
        if(context is BookmarkEditListener)listener = context
        else if (this is BookmarkEditListener) listener = this
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    interface BookmarkEditListener{
        fun onBookmarkEdit(bookmark : Bookmark)
        /**
         * The empty default body means implementers only have to provide onBookmarkEdit.
         */
        fun onBookmarkUpdated(bookmark : Bookmark) { }
    }
}
