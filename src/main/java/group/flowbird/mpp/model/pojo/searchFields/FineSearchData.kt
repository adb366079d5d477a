/*
 * Holds a fixed facility list plus mutable fine-search fields that can be filled in after
 * construction.
 */
package group.flowbird.mpp.model.pojo.searchFields

class FineSearchData(
    val parkFacilityList: List<ParkFacility>,
    var parkFacilityIndex: Int? = -1,
    var fineLegalIdNumber: String? = null,
    var vehiclePlate: String? = null,
    var vehicleCategory: String? = null,
    var vehicleCountry: String? = null,
)
