/*
 * RxJava error handler that closes the progress dialog and logs the error. It then shows an alert
 * with ParkeonApiError's message id, but only when the host activity is an AbstractActivity.
 */
package group.flowbird.mpp.fragments

import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import io.reactivex.functions.Consumer

internal class FinePaymentErrorConsumer(private val fragment: FinePaymentFragment) : Consumer<Any> {
    override fun accept(arg: Any) {
        val apiError = arg as Throwable
        fragment.hideProgressDialog()
        apiError.printStackTrace()
        (fragment.activity as? AbstractActivity)?.run { displayAlertDialog(ParkeonApiError(apiError).messageId) }
    }
}
