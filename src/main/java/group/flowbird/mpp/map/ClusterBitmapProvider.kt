/*
 * Draws a cluster marker icon: a 50dp square bitmap holding a filled circle with a
 * half-transparent stroked ring of the same color on top. The color string is either the special
 * value "whoosh", which takes the theme color from UiParams, or a color resource name looked up at
 * runtime. When that lookup fails, the color falls back to R.color.whoosh.
 */
package group.flowbird.mpp.map

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

import androidx.core.content.ContextCompat

import group.flowbird.mpp.R
import group.flowbird.mpp.utils.dpToPx
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

object ClusterBitmapProvider {

    @JvmStatic
    fun createClusterBitmap(
        context: Context,
        color: String,
        uiParams: UiParams
    ): Bitmap {
        val resources = context.resources
        val width = resources.dpToPx(50)
        val height = resources.dpToPx(50)
        var bitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paintOpaqueColor = Paint()
        val paintTransparentColor = Paint()
        paintTransparentColor.style = Paint.Style.STROKE
        var surroundingColor: Int = when {
            color == "whoosh" -> {
                uiParams.themeColor
            }
            else -> {
                // getIdentifier returns 0 for an unknown name, so getColor throws
                // Resources.NotFoundException and the fallback below applies.
                val identifier: Int = context.resources.getIdentifier(color, "color", context.packageName)
                try {
                    ContextCompat.getColor(context, identifier)
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                    ContextCompat.getColor(context, R.color.whoosh)
                }
            }
        }
        paintOpaqueColor.color = surroundingColor
        paintTransparentColor.color = surroundingColor
        val transpareceValue = 125
        // Alpha 125 out of 255 leaves the ring about half transparent while the fill stays opaque.
        paintTransparentColor.alpha = transpareceValue
        paintOpaqueColor.isAntiAlias = true
        paintTransparentColor.isAntiAlias = true
        val strokeWidthMarkerSelectionShadow = resources.dpToPx(10)
        paintTransparentColor.strokeWidth = strokeWidthMarkerSelectionShadow
        // Both circles share the same center and radius; the second one draws the translucent ring
        canvas.drawCircle(width / 2,
            height / 2,
            width / 2 - strokeWidthMarkerSelectionShadow,
            paintOpaqueColor
        )
        // The stroke is centered on the radius: with a 50dp width the radius is 25 - 10 = 15dp, so
        // the 10dp ring spans 10dp to 20dp from the center and stays inside the bitmap.
        canvas.drawCircle(
            width / 2,
            height / 2,
            width / 2 - strokeWidthMarkerSelectionShadow,
            paintTransparentColor
        )
        return bitmap
    }

}
