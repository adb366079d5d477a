/*
 * Polls an order's body text on an io thread, parses each text into a DOM Document and delivers it
 * to the main thread. There a confirmed status on the Order div ends the polling through dispose,
 * and the listener is told. When the poll ends without a confirmation, the listener gets a
 * timeout; a thrown error reaches it as a request error. orderStatusObserve is one
 * DisposableObserver, which RxJava lets subscribe only once, so startObservingOrderStatus is
 * called once per waiter.
 */
package group.flowbird.mpp.payment.orderStatus

import group.flowbird.mpp.reimpl.webservices.ParsingException
import group.flowbird.mpp.reimpl.webservices.parser.ParserXml
import group.flowbird.mpp.utils.XhtmlUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import org.w3c.dom.Document

/**
 * This class is responsible for getting the order body after a delay and checking if it is
 * confirmed.
 */
class OrderConfirmationWaiter(orderConfirmListener: OrderConfirmListener, orderId: String) {
    private var activeSubscription: DisposableObserver<Document>? = null
    private val listener: OrderConfirmListener = orderConfirmListener
    /**
     * A ParsingException thrown by OrderBodyParser ends the stream through onError, so one
     * unparseable body stops all polling.
     */
    private val observable: Observable<Document> = Observable.create(OrderBodyStringObservableOnSubscribe(orderId)).map(OrderBodyParser)

    private val orderStatusObserve = object : DisposableObserver<Document>() {
        val CONFIRMED_ORDER_STATUS = "confirmed"

        fun isOrderConfirmed(orderDocument: Document): Boolean {
            val orderElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']", orderDocument)
            // With no matching Order div the element is null, the comparison is false, and polling
            // goes on.
            return orderElement?.getAttribute("status") == CONFIRMED_ORDER_STATUS
        }

        override fun onComplete() {
            // Reached only when the poll loop ends on its own; after a confirmation, dispose keeps
            // this callback from running.
            listener.onOrderConfirmationTimeout()
        }

        override fun onNext(orderDocument: Document) {
            if (isOrderConfirmed(orderDocument)) {
                listener.onOrderConfirmed(orderDocument)
                // Disposing sets the upstream emitter's isDisposed, which ends the poll loop
                // before its next request.
                dispose()
            }
        }

        override fun onError(throwable: Throwable) {
            listener.onGetOrderRequestError(throwable)
        }
    }

    fun startObservingOrderStatus() {
        // subscribeWith returns orderStatusObserve itself, so activeSubscription refers to that
        // same observer.
        activeSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(orderStatusObserve)
    }

    fun stopObservingOrder() {
        // Does nothing before a start. Afterwards it stops delivery without calling any listener
        // method.
        activeSubscription?.dispose()
    }

    private object OrderBodyParser : Function<String, Document> {
        @Throws(ParsingException::class)
        override fun apply(bodyString: String): Document {
            return ParserXml.parse(bodyString)
        }
    }
}
