/*
 * Holds one ePurse operation; transactionId is required, and every other field defaults to null.
 */
package group.flowbird.mpp.epurse.details.models

data class EPurseOperationData (
    val bankCardUid: String? = null,
    val transactionId: String,
    val maskedPANNumber: String? = null,
    val order: EPurseOperationOrder? = null
)
