/*
 * Plain data for one vehicle row; only checked can change after construction.
 */
package group.flowbird.mpp.holders.vehicle

open class VehicleListItem(
    val label: String?,
    val plate: String,
    val iconId: Int,
    val default: Boolean,
    var checked:Boolean
)
