/*
 * Holds the parsed white-branding UI parameters. Each field defaults to an empty collection and is
 * replaced wholesale by the JSON deserializer.
 */
package group.flowbird.mpp.whitebranding.ui.parser.params

import group.flowbird.mpp.whitebranding.models.WhiteBrandingFeature

data class UiParamsEntity(
    var colorSchemeParams: Map<String, Map<String, String>> = HashMap(),
    var booleanSchemeParams: Map<String, Map<String, Boolean>> = HashMap(),
    var featureFlipping: List<WhiteBrandingFeature<Boolean>> = ArrayList(),
    var specificValues: Map<String, String?> = HashMap()
)
