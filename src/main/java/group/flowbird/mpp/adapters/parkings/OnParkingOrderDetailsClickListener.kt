/*
 * Callbacks from an ongoing parking row: open order details, bookmark an order at a row index, or
 * go back to the car.
 */
package group.flowbird.mpp.adapters.parkings

import group.flowbird.mpp.model.Area

interface OnParkingOrderDetailsClickListener {
    fun onParkingOrderDetailsClick(parkingOrderId: String)
    fun onAddToBookmarkClick(parkingOrderId: String, index: Int)
    fun onGoToCarClick(parkingOrderId: String, area: Area?)
}
