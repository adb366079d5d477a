/*
 * Callbacks through which OrderConfirmationWaiter reports confirmation, polling timeout or a
 * request error.
 */
package group.flowbird.mpp.payment.orderStatus

import org.w3c.dom.Document

interface OrderConfirmListener {

    fun onOrderConfirmed(orderDocument: Document)

    fun onOrderConfirmationTimeout()

    fun onGetOrderRequestError(throwable: Throwable)
}
