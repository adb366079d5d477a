/*
 * Response to creating a top-up order: its ids, the created orders and the parking ticket top-up
 * totals.
 */
package group.flowbird.mpp.epurse.topUp.models

data class CreateOrderTopUpRespModel (
    val id:String? = null,
    val customer:String? = null,
    val platform:String? = null,
    val orders: List<Orders>,
    val parkingTicket:ParkingTicketTopUP,
){
    override fun toString(): String {
        return "CreateOrderTopUpRespModel(id=$id, customer=$customer, platform=$platform, orders=$orders, parkingTicket=$parkingTicket)"
    }
}
