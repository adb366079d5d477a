/*
 * Holds a search answer as a hit count plus the returned Doc entries.
 */
package group.flowbird.mpp.model.pojo.map

data class Response (
    val numFound: Int,
    val docs: List<Doc>
)
