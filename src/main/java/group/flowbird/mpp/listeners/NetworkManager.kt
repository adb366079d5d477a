package group.flowbird.mpp.listeners

import group.flowbird.mpp.model.order.OrderDetails

import retrofit2.Callback

/**
 * orderId and callback may be null. Results arrive through the Retrofit callback.
 */
interface NetworkManager {
    /**
     * Make a request to BO to fetch the order details.
     */
    fun requestOrderDetails(orderId: String?, callback: Callback<OrderDetails>?)
}
