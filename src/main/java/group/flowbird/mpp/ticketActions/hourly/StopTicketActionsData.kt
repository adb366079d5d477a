/*
 * Pairs whether an order may be stopped with the data that stopping sends.
 */
package group.flowbird.mpp.ticketActions.hourly

data class StopTicketActionsData(val stoppable: Boolean, val orderStopData: OrderStopData)
