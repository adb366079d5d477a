/*
 * Pairs an order id with its parking ticket type name.
 */
package group.flowbird.mpp.ticketActions.hourly

data class OrderStopData(val orderId: String, val parkingTicketTypeName: String)
