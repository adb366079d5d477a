/*
 * Data holder for a single uid string that must not be null.
 */
package group.flowbird.mpp.models

data class UpdateTokenRespModel (
    val uid: String,
)
