/*
 * Holds whether a ticket is extendable, its extension data and an optional theme.
 */
package group.flowbird.mpp.ticketActions.hourly

data class ExtendTicketActionsData(val extendable: Boolean, val orderExtendData: OrderExtendData, val interParkingTheme: String?)
