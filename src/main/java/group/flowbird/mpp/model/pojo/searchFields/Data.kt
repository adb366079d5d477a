/*
 * Groups the facility, car and payment account lists that SearchFields carries.
 */
package group.flowbird.mpp.model.pojo.searchFields

class Data(
    val parkFacility: List<ParkFacility>,
    val car: List<Car>,
    val paymentAccount: List<PaymentAccount>
)
