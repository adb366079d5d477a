/*
 * Maps each ticket type to the name used in serialized data; looking up an unknown name falls back
 * to HOURLY.
 */
package group.flowbird.mpp.model.pojo.parking

enum class ParkingTicketType(val xmlName: String) {
    HOURLY("hourly"),
    LONG_TERM("longTerm"),
    MINIPARK("minipark"),
    VARIOFLEX("varioflex"),
    START_STOP("startStop"),
    METER("meter"),
    ARRIVE("arrive");

    companion object {
        fun getByXmlName(xmlName: String): ParkingTicketType {
            ParkingTicketType.values().forEach {
                if(it.xmlName == xmlName) {
                    return it
                }
            }
            // An unmatched or differently cased name, such as "Hourly", yields HOURLY and not an
            // error.
            return HOURLY
        }
    }

}
