/*
 * Sends a request to bookmark one order for the current customer's login, and reports progress and
 * outcome through a BookmarksCreationListener. The listener's progress dialog is shown first and
 * hidden on each exit path: missing login, success or error. Results arrive on the main thread,
 * where a translated toast is shown before the listener's success or error callback.
 */
package group.flowbird.mpp.bookmarks

import android.util.Log
import android.widget.Toast

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.model.pojo.bookmarks.CreateBookmarkRequest
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class BookmarkCreator(private val orderId: String, private val bookmarksCreationListener: BookmarksCreationListener) {

    companion object {
        val TAG = BookmarkCreator::class.java.simpleName
    }

    @Inject
    lateinit var repository: FlowbirdRepository

    init {
        // Field injection runs at construction, so repository is set before createBookmark reads
        // it; without it the lateinit property would throw on first access.
        ApplicationParkeon.getRootComponent().inject(this)
    }

    fun createBookmark() {
        Log.v(TAG, "start creating bookmark")
        bookmarksCreationListener.displayProgressDialog()

        val customer = repository.accountRepository.currentCustomer

        // Nothing is sent when no customer or login is known
        val login = customer?.login ?: run {
            bookmarksCreationListener.hideProgressDialog()
            return
        }

        // orderId must be a decimal integer string such as "1234"; otherwise toInt throws
        // NumberFormatException before any request is made.
        val request = CreateBookmarkRequest(orderId.toInt())
        // Network work runs on the io scheduler, while both callbacks run on the Android main
        // thread, which the dialog and Toast calls need.
        Rest.putBookmark(login, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.v(TAG, "response code: Success")
                    bookmarksCreationListener.hideProgressDialog()
                    // The success text depends on whether the account has a saved vehicle at the
                    // moment the response arrives.
                    val resId = if (repository.accountRepository.isVehicleSaved) R.string.bookmark_add_to_bookmark_success_message else R.string.bookmark_unsaved_vehicle_add_to_bookmark_success_message
                    Toast.makeText(bookmarksCreationListener.getContext(), DynamicViewUtils.getTranslatedText(resId, ""), Toast.LENGTH_SHORT).show()
                    bookmarksCreationListener.onBookmarkCreatedSuccess()
                }, {
                    Log.v(TAG, "response code: Error")
                    bookmarksCreationListener.hideProgressDialog()
                    Toast.makeText(bookmarksCreationListener.getContext(), DynamicViewUtils.getTranslatedText(ParkeonApiError(it).messageId, ""), Toast.LENGTH_SHORT).show()
                    bookmarksCreationListener.onBookmarkCreatedError()
                })
    }
}
