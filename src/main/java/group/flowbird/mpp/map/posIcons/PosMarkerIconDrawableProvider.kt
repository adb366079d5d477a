/*
 * Turns a pin color key into a drawable resource and builds the pin drawable, stacking a badge on
 * top for varioflex or minipark locations. Area, Pos and PosIconData callers each reduce their
 * input to a color key and a badge flag, and all three meet in createPosIconDrawable. That
 * function resolves the id through getPosIconResId, which falls back to the default whoosh pin, so
 * lookup itself never fails. The table sits in the companion object, built once and shared by
 * every caller, and the bitmap providers extend this class to reuse these functions.
 */
package group.flowbird.mpp.map.posIcons

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

import androidx.appcompat.content.res.AppCompatResources

import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.InterParkingOperator.CITYPARK
import group.flowbird.mpp.enumeration.InterParkingOperator.CONTIPARK
import group.flowbird.mpp.enumeration.InterParkingOperator.SIS
import group.flowbird.mpp.enumeration.InterParkingOperator.WAYTOPARK
import group.flowbird.mpp.model.Area
import group.flowbird.mpp.model.pojo.map.Pos

open class PosMarkerIconDrawableProvider {

    companion object {
        /**
         * Keys are a bare color, a bare operator name, or operator name, dot, color. The whole key
         * must arrive as the color value, because lookup uses the color string unchanged, and
         * matching is case-sensitive. WAYTOPARK and CONTIPARK reuse one drawable for both of their
         * keys.
         */
        private val posIconResIds = hashMapOf(
            // With operatorName Null || default drawable
            "teal" to R.drawable.pin_teal,
            "darkgreen" to R.drawable.pin_darkgreen,
            "green" to R.drawable.pin_green,
            "yellow" to R.drawable.pin_yellow,
            "orange" to R.drawable.pin_orange,
            "red" to R.drawable.pin_red,
            "darkred" to R.drawable.pin_darkred,
            "pink" to R.drawable.pin_purple,
            "purple" to R.drawable.pin_violet,
            "blue" to R.drawable.pin_blue,
            "darkblue" to R.drawable.pin_darkblue,
            "black" to R.drawable.pin_black,
            "brown" to R.drawable.pin_brown,
            "gray" to R.drawable.pin_grey,
            "whoosh" to R.drawable.pin_whoosh_default,
            // With operatorName
            // SIS
            SIS.operatorName to R.drawable.ic_pin_sis,
            "${SIS.operatorName}.black" to R.drawable.ic_pin_sis_black,
            "${SIS.operatorName}.blue" to R.drawable.ic_pin_sis_blue,
            "${SIS.operatorName}.brown" to R.drawable.ic_pin_sis_brown,
            "${SIS.operatorName}.darkblue" to R.drawable.ic_pin_sis_darkblue,
            "${SIS.operatorName}.darkgreen" to R.drawable.ic_pin_sis_darkgreen,
            "${SIS.operatorName}.darkred" to R.drawable.ic_pin_sis_darkred,
            "${SIS.operatorName}.gray" to R.drawable.ic_pin_sis_gray,
            "${SIS.operatorName}.green" to R.drawable.ic_pin_sis_green,
            "${SIS.operatorName}.orange" to R.drawable.ic_pin_sis_orange,
            "${SIS.operatorName}.pink" to R.drawable.ic_pin_sis_pink,
            "${SIS.operatorName}.purple" to R.drawable.ic_pin_sis_purple,
            "${SIS.operatorName}.red" to R.drawable.ic_pin_sis_red,
            "${SIS.operatorName}.teal" to R.drawable.ic_pin_sis_teal,
            "${SIS.operatorName}.whoosh" to R.drawable.ic_pin_sis_whoosh,
            "${SIS.operatorName}.yellow" to R.drawable.ic_pin_sis_yellow,
            // CITYPARK
            CITYPARK.operatorName to R.drawable.ic_pin_citycarpark,
            "${CITYPARK.operatorName}.black" to R.drawable.ic_pin_citycarpark_black,
            "${CITYPARK.operatorName}.blue" to R.drawable.ic_pin_citycarpark_blue,
            "${CITYPARK.operatorName}.brown" to R.drawable.ic_pin_citycarpark_brown,
            "${CITYPARK.operatorName}.darkblue" to R.drawable.ic_pin_citycarpark_darkblue,
            "${CITYPARK.operatorName}.darkgreen" to R.drawable.ic_pin_citycarpark_darkgreen,
            "${CITYPARK.operatorName}.darkred" to R.drawable.ic_pin_citycarpark_darkred,
            "${CITYPARK.operatorName}.gray" to R.drawable.ic_pin_citycarpark_gray,
            "${CITYPARK.operatorName}.green" to R.drawable.ic_pin_citycarpark_green,
            "${CITYPARK.operatorName}.orange" to R.drawable.ic_pin_citycarpark_orange,
            "${CITYPARK.operatorName}.pink" to R.drawable.ic_pin_citycarpark_pink,
            "${CITYPARK.operatorName}.purple" to R.drawable.ic_pin_citycarpark_purple,
            "${CITYPARK.operatorName}.red" to R.drawable.ic_pin_citycarpark_red,
            "${CITYPARK.operatorName}.teal" to R.drawable.ic_pin_citycarpark_teal,
            "${CITYPARK.operatorName}.whoosh" to R.drawable.ic_pin_citycarpark_whoosh,
            "${CITYPARK.operatorName}.yellow" to R.drawable.ic_pin_citycarpark_yellow,
            WAYTOPARK.operatorName to R.drawable.ic_pin_waytopark,
            WAYTOPARK.operatorName + ".yellow" to R.drawable.ic_pin_waytopark,
            CONTIPARK.operatorName to R.drawable.ic_pin_contipark,
            CONTIPARK.operatorName + ".blue" to R.drawable.ic_pin_contipark,
        )

        /**
         * The only place a key becomes a Drawable; the three public getters differ only in how
         * they derive the color and the badge flag.
         */
        private fun createPosIconDrawable(context: Context, color: String?, isVarioflexOrMiniPark: Boolean): Drawable {
            // Unknown keys are already replaced here, e.g. "magenta" resolves to
            // pin_whoosh_default.
            val resId = getPosIconResId(color)
            val drawable = if (isVarioflexOrMiniPark) {
                // LayerDrawable paints index 0 first, so the badge at index 1 lands on top of the
                // pin. Its intrinsic size is that of the larger layer, which sets the bitmap size
                // in PosMarkerIconBitmapProvider.
                val drawables = arrayOf(
                    AppCompatResources.getDrawable(context, resId),
                    AppCompatResources.getDrawable(context, R.drawable.minipark_and_varioflex_icon)
                )

                LayerDrawable(drawables)
            } else {
                // This branch throws when the resolved id yields no drawable, and the message
                // carries both the key and the id.
                AppCompatResources.getDrawable(context, resId) ?: throw IllegalArgumentException(
                    "Can not find drawable for color $color with resId $resId"
                )
            }
            return drawable
        }

        /**
         * Either Area flag adds the badge.
         */
        fun getAreaIconDrawable(context: Context, area: Area): Drawable {
            return createPosIconDrawable(context, area.color, area.isMinipark || area.isVarioflex)
        }

        /**
         * Category matching is exact, so "Varioflex" or "MiniPark" would not get the badge.
         */
        fun getPosDrawable(context: Context, pos: Pos): Drawable {
            return createPosIconDrawable(context, pos.color, pos.category == "varioflex" || pos.category == "minipark")
        }

        /**
         * isScaled is not used here; it matters only when PosMarkerIconBitmapProvider makes the
         * bitmap.
         */
        fun getPosIconDrawable(context: Context, posIconData: PosIconData): Drawable {
            return createPosIconDrawable(context, posIconData.color, posIconData.isVarioflexOrMiniPark)
        }

        /**
         * Public, so a caller can get the resource id without inflating a drawable.
         */
        fun getPosIconResId(color: String?): Int {
            // A null color also falls back, since the table holds no null key:
            // getPosIconResId(null) returns pin_whoosh_default.
            return posIconResIds[color] ?: R.drawable.pin_whoosh_default
        }
    }
}
