package group.flowbird.mpp.whitebranding.models

/**
 * Represent a single white-branding feature.
 *
 * Attributes are pairs of key-values.
 */
data class WhiteBrandingFeature<ValType>(
    val key: String,
    val value: ValType,
    val attrs: Map<String, String>
)
