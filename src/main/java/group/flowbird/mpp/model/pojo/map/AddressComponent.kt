/*
 * Holds one address part in long and short form, with its type tags.
 */
package group.flowbird.mpp.model.pojo.map

data class AddressComponent(
    val long_name: String,
    val short_name: String,
    val types: List<String>
)
