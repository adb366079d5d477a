/*
 * Callbacks from the top-up screen: opening the add or choose payment method flows with the
 * available methods and tokenization flags, fetching order details by id or URI through a Retrofit
 * callback, showing those details, and reporting completion with a balance that may be null.
 */
package group.flowbird.mpp.features.ePurse.interfaces

import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.model.order.OrderDetails
import retrofit2.Callback

interface TopUpViewInterface {

    fun onAddPaymentMethodClick(
        topUpMethods: List<PaymentMethod>?,
        suggestTokinization: Boolean,
        isTokenizationRequired: Boolean = false
    )

    fun onChoosePaymentMethodClick(
        topUpMethods: List<PaymentMethod>?,
        suggestTokinization: Boolean,
        isTokenizationRequired: Boolean = false
    )

    fun requestOperationDetails(
        orderId: String? = null,
        orderUri: String? = null,
        callback: Callback<OrderDetails>
    )

    fun showOperationDetails(orderDetails: OrderDetails? = null)

    fun onTopUpComplete(transientBalance: Double?)

}
