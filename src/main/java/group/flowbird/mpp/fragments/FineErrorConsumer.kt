/*
 * RxJava error handler for FinePaymentFragment that logs the throwable. An HttpException gets a
 * message picked by its HTTP status; any other error gets the fragment's failure message.
 */
package group.flowbird.mpp.fragments

import io.reactivex.functions.Consumer
import retrofit2.HttpException

internal class FineErrorConsumer(private val fragment: FinePaymentFragment) : Consumer<Any> {
    override fun accept(arg: Any) {
        val throwable = arg as Throwable
        throwable.printStackTrace()
        if (throwable is HttpException) {
            fragment.displayMessage(fragment.getApiErrorMessageResID(throwable.code()))
        } else {
            fragment.displayFailResponseErrorMessage(throwable)
        }
    }
}
