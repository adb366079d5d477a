/*
 * Pairs a vehicle plate, which is always present, with an optional label.
 */
package group.flowbird.mpp.model.pojo.searchFields

data class Car(
    val label: String?,
    val plate: String,
)
