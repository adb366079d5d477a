/*
 * Holds element references into a DOM document and overwrites their text from a Vehicle. Callers
 * set the element fields first, and updateCar writes only those that are non-null.
 */
package group.flowbird.mpp.model.order

import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.NotIdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.Vehicle
import group.flowbird.mpp.reimpl.webservices.BusinessObject

import org.w3c.dom.Document
import org.w3c.dom.Element

class OrderModifyCarPlate : BusinessObject {
    var documentRef: Document? = null
    var carLabelElement: Element? = null
    var carPlateElement: Element? = null
    var countryPlateElement: Element? = null
    var categoryElement: Element? = null
    var regionPlateElement: Element? = null

    /**
     * Only IdentifiedVehicle and NotIdentifiedVehicle change anything, and other Vehicle types
     * leave every element as it was.
     */
    fun updateCar(vehicle: Vehicle) {
        if (vehicle is IdentifiedVehicle) {
            carLabelElement?.textContent = vehicle.nullIfFalseLabel
            carPlateElement?.textContent = vehicle.plate
            // With a null element the safe-call assignment skips its right side, so the !! throws
            // only when the element is set and countryPlate is null.
            countryPlateElement?.textContent = vehicle.countryPlate!!.toUpperCase()
            categoryElement?.textContent = vehicle.category ?: "car"
            // A null regionPlate keeps the element's earlier text instead of clearing it.
            if(vehicle.regionPlate!=null)
                regionPlateElement?.textContent = vehicle.regionPlate
        } else if (vehicle is NotIdentifiedVehicle) {
            carLabelElement?.textContent = vehicle.nullIfFalseLabel
            carPlateElement?.textContent = vehicle.plate
            countryPlateElement?.textContent = vehicle.countryPlate!!.toUpperCase()
            categoryElement?.textContent = vehicle.category ?: "car"
            if(vehicle.regionPlate!=null)
                regionPlateElement?.textContent = vehicle.regionPlate
        }
    }
}
