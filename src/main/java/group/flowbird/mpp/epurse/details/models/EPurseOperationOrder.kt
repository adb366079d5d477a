/*
 * Holds an order's optional id, uri and platform, each defaulting to null.
 */
package group.flowbird.mpp.epurse.details.models

/**
 * As a data class, equality compares all three fields.
 */
data class EPurseOperationOrder(
    val id: String? = null,
    val uri: String? = null,
    val platform: String? = null
)
