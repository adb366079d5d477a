/*
 * Wraps a status code and an error flag around the Data payload.
 */
package group.flowbird.mpp.model.pojo.searchFields

data class SearchFields(
    val status: Int,
    val error: Boolean,
    val data: Data
)
