package group.flowbird.mpp.model.pojo.parking

/**
 * Unlike getByXmlName, an unknown name throws IllegalArgumentException instead of falling back to
 * HOURLY.
 */
fun getParkingTicketType(xmlName: String): ParkingTicketType {
    return ParkingTicketType.values().firstOrNull { it.xmlName == xmlName }
        ?: throw IllegalArgumentException("Unknown ticket type name")
}
