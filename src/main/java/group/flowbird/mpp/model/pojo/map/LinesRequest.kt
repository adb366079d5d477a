/*
 * Wraps the Long time value that LinesResult carries back as request.
 */
package group.flowbird.mpp.model.pojo.map

data class LinesRequest(val time: Long)
