/*
 * Turns a parsed UI configuration into UiParams for one app target. Each color and boolean entry
 * maps a target's cfgTag to a value, and only the value under the chosen target's tag is kept. The
 * target is either resolved from an application id prefix or named directly by the fixed-target
 * methods.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.initializer

import android.content.Context
import android.graphics.Color
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.parser.params.UiParamsEntity

class UiParamsInitializer(private val uiParamsEntity: UiParamsEntity) {

    /**
     * Each target pairs the column key used in the configuration maps (cfgTag) with an application
     * id prefix (appId); toString gives a short lowercase name.
     */
    enum class AppTargetType {
        WHOOSH {
            override val cfgTag: String
                get() = "Whoosh!"

            override val appId: String
                get() = "com.parkeon.whoosh"

            override fun toString(): String = "whoosh"
        },
        FLOWBIRD {
            override val cfgTag: String
                get() = "Flowbird"

            override val appId: String
                get() = "group.flowbird.mpp"

            override fun toString(): String = "flowbird"
        },
        DBBAHN {
            override val cfgTag: String
                get() = "DBBahn"

            override val appId: String
                get() = "de.dbbahnpark.dbbahnpark"

            override fun toString(): String = "dbbahn"
        },
        SACPARK {
            override val cfgTag: String
                get() = "SacPark"

            override val appId: String
                get() = "com.parkeon.sacpark"

            override fun toString(): String = "sacpark"
        },
        PMMA {
            override val appId: String
                get() = "td.gov.hk"

            override val cfgTag: String
                get() = "PMMA"

            override fun toString(): String = "hongkong"
        };

        abstract val cfgTag: String

        abstract val appId: String

        companion object {
            @JvmStatic
            fun initWithApplicationId(applicationId: String): AppTargetType {
                // Targets are checked in declaration order and the first appId that prefixes the
                // id wins, so "com.parkeon.whoosh.debug" yields WHOOSH; an id that matches none
                // throws.
                values().forEach { target ->
                    if (applicationId.startsWith(target.appId)) {
                        return target
                    }
                }
                throw Exception("Failed to determine app target type for applicationId = '" + applicationId + "'!")
            }
        }
    }

    private fun buildUiParams(uiParamsEntity: UiParamsEntity, appTargetType: AppTargetType): UiParams {
        val colorSchemeParams = uiParamsEntity.colorSchemeParams
        val colorSchemeValues = mutableMapOf<String, Int>()
        for ((key, map) in colorSchemeParams) {
            val schemeColor = map[appTargetType.cfgTag]
            // A value must start with "#" and be longer than five characters, so "#FF0000" is
            // parsed, while "#FFF" or a missing entry leaves the key out of the result.
            if (schemeColor != null && schemeColor.length > 5 && schemeColor.startsWith("#")) {
                colorSchemeValues[key] = Color.parseColor(schemeColor)
            }
        }
        val boolSchemeParams = uiParamsEntity.booleanSchemeParams
        val boolSchemeValues = mutableMapOf<String, Boolean>()
        for ((key, map) in boolSchemeParams) {
            // Keys with no value for this target are left out rather than given a default.
            if (map[appTargetType.cfgTag] != null) {
                boolSchemeValues[key] = map[appTargetType.cfgTag] ?: continue
            }
        }
        // Feature flipping and specific values are passed through whole, not filtered by target.
        return UiParams(colorSchemeValues, boolSchemeValues, uiParamsEntity.featureFlipping, uiParamsEntity.specificValues)
    }

    fun initialize(context: Context, appTargetType: AppTargetType): UiParams {
        return buildUiParams(uiParamsEntity, appTargetType)
    }

    /**
     * These fixed-target shortcuts build the same result as initialize with that target.
     */
    fun initializeWhooshAppParams(context: Context): UiParams =
            buildUiParams(uiParamsEntity, AppTargetType.WHOOSH)

    fun initializeDBBahnAppParams(context: Context): UiParams =
            buildUiParams(uiParamsEntity, AppTargetType.DBBAHN)

    fun initializeDefaultAppParams(context: Context): UiParams =
            buildUiParams(uiParamsEntity, AppTargetType.FLOWBIRD)

    companion object
}
