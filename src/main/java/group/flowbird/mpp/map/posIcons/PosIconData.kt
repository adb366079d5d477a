/*
 * Carries the inputs that choose, badge and size one map pin icon.
 */
package group.flowbird.mpp.map.posIcons

data class PosIconData(val color: String?, val isVarioflexOrMiniPark: Boolean, val isScaled: Boolean)
