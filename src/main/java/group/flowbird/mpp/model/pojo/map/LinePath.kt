/*
 * Holds one path as parallel latitude and longitude lists plus p.
 */
package group.flowbird.mpp.model.pojo.map

data class LinePath(val p: Int, val lats: List<Double>, val lons: List<Double>)
