/*
 * Pairs a LinesRequest with its line paths, where segments may be null.
 */
package group.flowbird.mpp.model.pojo.map

data class LinesResult(val request: LinesRequest,
                       val segments: List<LinePath>?)
