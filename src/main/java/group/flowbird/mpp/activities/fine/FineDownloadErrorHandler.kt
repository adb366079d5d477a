/*
 * Handles errors from the fine PDF token request: it hides the progress dialog, prints the stack
 * trace and shows a translated message built from the error.
 */
package group.flowbird.mpp.activities.fine

import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

import io.reactivex.functions.Consumer

internal class FineDownloadErrorHandler<T>(private val activity: FineDetailsActivity) : Consumer<T> {

    override fun accept(throwable: T) {
        // The cast assumes T is a Throwable, which holds when this is used as an RxJava error
        // consumer.
        val error = throwable as Throwable
        activity.hideProgressDialog()
        error.printStackTrace()
        activity.displayAlertDialog(activity.getTranslatedText(ParkeonApiError(error).messageId))
    }

}
