package group.flowbird.mpp.payment.orderStatus

import group.flowbird.mpp.rest.Rest
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * We try to get an order in various attempts here
 */
class OrderBodyStringObservableOnSubscribe(private val orderId: String) : ObservableOnSubscribe<String> {
    var startTime: Long = 0

    /**
     * This method does the order status call in the background and updates the observer with the
     * latest body string.
     *
     * @param emitter - The pusher
     */
    override fun subscribe(emitter: ObservableEmitter<String>) {
        try {
            try {
                // The first request waits one interval, and startTime is set after it, so a run
                // lasts about 5 s plus 60 s of polling.
                Thread.sleep(ATTEMPT_INTERVAL_MILLISECONDS)
                startTime = System.currentTimeMillis()
                // Every successful response with a body is emitted, and failed responses are
                // skipped. Request time is added to each 5 s cycle.
                while (!emitter.isDisposed && System.currentTimeMillis() - startTime < TIMEOUT_MILLISECONDS) {
                    val response = Rest.getOrderResponse(orderId).execute()
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        if (responseBody != null) {
                            emitter.onNext(responseBody.string())
                        }
                    }
                    Thread.sleep(ATTEMPT_INTERVAL_MILLISECONDS)
                }
                emitter.onComplete()
            } catch (e: InterruptedException) {
                // The interrupt flag is restored, and neither onComplete nor onError is sent.
                Thread.currentThread().interrupt()
            }
        } catch (e: Throwable) {
            // Any other error, including from execute() or string(), ends the stream through
            // onError.
            emitter.tryOnError(e)
        }
    }

    companion object {
        const val ATTEMPT_INTERVAL_MILLISECONDS: Long = 5000
        const val TIMEOUT_MILLISECONDS: Long = 60000
    }
}
