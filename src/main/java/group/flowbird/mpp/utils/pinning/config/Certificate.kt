/*
 * Pairs a hostname with the set of pin hashes accepted for it.
 */
package group.flowbird.mpp.utils.pinning.config

data class Certificate(
    var url: String,
    val certs: Set<String>
)
