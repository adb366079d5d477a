package group.flowbird.mpp.map

/**
 * MarkerIcon data.
 */
data class MarkerIconData(
    val color: String?,
    val isVarioflexOrMiniPark: Boolean
)
