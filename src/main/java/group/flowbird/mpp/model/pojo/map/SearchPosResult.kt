/*
 * Wraps a Response as the top-level shape of a search result.
 */
package group.flowbird.mpp.model.pojo.map

data class SearchPosResult (
        val response: Response
)
