package group.flowbird.mpp.model.pojo.map

data class Location(val formatted_address: String,
                    val geometry: Geometry,
                    val address_components: List<AddressComponent>) {

    // get the street address from the list of address components
    fun getStreetAddress() : String? {
        // Returns the first component typed "route"; null when none matches or the list is empty.
        for (component in address_components) {
            if (component.types.contains("route")) {
                return component.long_name
            }
        }
        return null
    }
}
