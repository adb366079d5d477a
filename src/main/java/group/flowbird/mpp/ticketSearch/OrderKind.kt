/*
 * Pairs each order kind with a string resource for its display name and a request value string,
 * such as "meter" for TICKET_BY_POS.
 */
package group.flowbird.mpp.ticketSearch

import group.flowbird.mpp.R

enum class OrderKind(val nameResId: Int, val reqVal: String) {
    TICKET(R.string.fps_search_type_field_tickets, "ticket"),
    TICKET_BY_POS(R.string.parkings_history_search_type_field_through_meter, "meter"),
    TICKET_BY_APP(R.string.parkings_history_search_type_field_through_app, "digital"),
    FINE(R.string.fps_search_type_field_fps, "fine")
}
