/*
 * Turns a JSON white-branding configuration into a UiParamsEntity through a Gson deserializer
 * registered for that type, used by both parse overloads. The deserializer reads the
 * ColorSchemeFeatures object twice, once as per-target colors and once as per-target booleans,
 * then reads the optional FeatureFlipping and SpecificValues objects. Those two are resolved only
 * for the target type derived from one fixed application id.
 */
package group.flowbird.mpp.whitebranding.ui.parser

import android.content.Context

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject

import group.flowbird.mpp.whitebranding.models.WhiteBrandingFeature
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer
import group.flowbird.mpp.whitebranding.ui.parser.params.UiParamsEntity

import java.io.InputStreamReader

import javax.inject.Inject

class UiParamsParserJson @Inject constructor() : UiParamsParser() {
    companion object {
        const val TARGET_KEY_DEFAULT = "default"
        const val BOOL_FLAGS_KEY = "Enabled"

        const val FEATURE_FLIPPING_KEY = "FeatureFlipping"
        const val SPECIFIC_VALUES_KEY = "SpecificValues"
    }

    /**
     * The deserializer fills the entity field by field. When FeatureFlipping or SpecificValues is
     * absent, its parser receives null and returns an empty collection.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(UiParamsEntity::class.java, JsonDeserializer<UiParamsEntity> { jse, _, _ ->
            UiParamsEntity().apply {
                val root = jse.getAsJsonObject()
                val colorTarget = root["ColorSchemeFeatures"].getAsJsonObject()

                colorSchemeParams = parseColorSchemeObject(colorTarget)
                booleanSchemeParams = parseBooleanScreme(colorTarget)
                featureFlipping = parseFeatureFlipping(root.getAsJsonObject(FEATURE_FLIPPING_KEY))
                specificValues = parseSpecificValues(root.getAsJsonObject(SPECIFIC_VALUES_KEY))
            }
        }).create()

    /**
     * Only values that look like booleans are kept, so "true" (4 characters) and "false" (5) pass,
     * while "#FF0000" (7 characters, starts with '#') is rejected. A parameter with no such value
     * for any target is left out of the result.
     */
    private fun parseBooleanScreme(cst: JsonObject): MutableMap<String, MutableMap<String, Boolean>> {
        val res = mutableMapOf<String, MutableMap<String, Boolean>>()

        for (param in cst.keySet()) {
            val ps = cst.getAsJsonObject(param)
            val params = mutableMapOf<String, Boolean>()

            enumValues<UiParamsInitializer.AppTargetType>().forEach { type ->
                val value = ps[type.cfgTag]

                // Values of 3 to 7 characters that are not colors ("#...") are read as booleans
                if (value?.asString?.length in 3..7 && !value!!.asString.startsWith("#")) {
                    params[type.cfgTag] = value.asBoolean
                }
            }

            if (params.isNotEmpty()) res[param] = params
        }
        return res
    }
    /**
     * Every target gets an entry, taken from its own key or else from the parameter's "default".
     * For example, {"Primary":{"default":"#FFF"}} maps each cfgTag to "#FFF". Boolean entries are
     * also copied here as strings.
     */
    private fun parseColorSchemeObject(cst: JsonObject): MutableMap<String, MutableMap<String, String>> {
        val res = mutableMapOf<String, MutableMap<String, String>>()

        for (param in cst.keySet()) {
            val ps = cst.getAsJsonObject(param)
            val params = mutableMapOf<String, String>()

            enumValues<UiParamsInitializer.AppTargetType>().forEach { type ->
                val value = ps[type.cfgTag]?.asString ?: ps[TARGET_KEY_DEFAULT].asString

                params[type.cfgTag] = value
            }
            res[param] = params
        }
        return res
    }
    private fun parseFeatureFlipping(ff: JsonObject?): MutableList<WhiteBrandingFeature<Boolean>> {
        val res = mutableListOf<WhiteBrandingFeature<Boolean>>()

        ff?.let {
            val appType = UiParamsInitializer.AppTargetType.initWithApplicationId("com.parkeon.whoosh").cfgTag
            for (key in ff.keySet()) {
                if (key != "ColorSchemeFeatures") {
                    val feature = ff.getAsJsonObject(key)
                    // This is the starting value from Enabled.default. It is overwritten when the
                    // loop reaches Enabled, which tries the app target first, then default, then
                    // false.
                    var mainValue = feature.getAsJsonObject(BOOL_FLAGS_KEY).getAsJsonPrimitive(TARGET_KEY_DEFAULT).asBoolean
                    val sourceValues = mutableMapOf<String, String>()

                    for (uc in feature.keySet()) {
                        val curUCCase = feature.getAsJsonObject(uc)

                        if (uc == BOOL_FLAGS_KEY) {
                            mainValue = curUCCase.getAsJsonPrimitive(appType)?.asBoolean
                                ?: curUCCase.getAsJsonPrimitive(TARGET_KEY_DEFAULT)?.asBoolean ?: false
                        } else {
                            // Other child objects keep the primitive's JSON text, so a string
                            // value keeps its quotes, unlike in parseSpecificValues.
                            sourceValues[uc] = curUCCase.getAsJsonPrimitive(appType).toString()
                        }
                    }
                    res.add(WhiteBrandingFeature(key, mainValue, sourceValues))
                }
            }
        }
        return res
    }
    private fun parseSpecificValues(sv: JsonObject?): MutableMap<String, String?> =
        mutableMapOf<String, String?>().also { dst ->
            sv?.let {
                val appType = UiParamsInitializer.AppTargetType.initWithApplicationId("com.parkeon.whoosh").cfgTag
                for (key in sv.keySet()) {
                    // Every double quote is removed from the JSON text. A key without an entry for
                    // the app target maps to null.
                    dst[key] = sv.getAsJsonObject(key)?.getAsJsonPrimitive(appType)?.toString()?.replace("\"", "")
                }
            }
        }

    override fun parse(input: String): UiParamsEntity {
        return gson.fromJson(input, UiParamsEntity::class.java)
    }

    override fun parse(inputResource: Int, context: Context): UiParamsEntity {
        // Reads a raw resource by id and passes it through the same deserializer as the string
        // overload.
        return gson.fromJson(InputStreamReader(context.resources.openRawResource(inputResource)), UiParamsEntity::class.java)
    }
}
