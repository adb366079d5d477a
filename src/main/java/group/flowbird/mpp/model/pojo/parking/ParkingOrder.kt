/*
 * Holds a parking order's id, app channel, ticket and order details; getWidgetData sends out only
 * the id and the ticket's JSON form.
 */
package group.flowbird.mpp.model.pojo.parking

import group.flowbird.mpp.model.order.OrderDetails
import org.json.JSONObject

data class ParkingOrder(

    val id: String,

    /*
        This is the app channel
    */
    var channel: String,

    val parkingTicket: ParkingTicket,
    val orderDetails: OrderDetails
) {

    fun getWidgetData(): JSONObject {
        return JSONObject().put("id", id).put("parkingTicket", parkingTicket.getJSON())
    }

}
