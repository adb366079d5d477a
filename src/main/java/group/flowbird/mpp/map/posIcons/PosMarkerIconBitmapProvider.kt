/*
 * Draws the pin drawable chosen from PosIconData into a new ARGB bitmap at the drawable's
 * intrinsic size, then can resize it to a square. The bitmap size therefore comes entirely from
 * the drawable.
 */
package group.flowbird.mpp.map.posIcons

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import group.flowbird.mpp.utils.dpToPx

open class PosMarkerIconBitmapProvider : PosMarkerIconDrawableProvider() {

    companion object {
        fun getPosIconBitmap(context: Context, posIconData: PosIconData): Bitmap {
            val posIconDrawable = getPosIconDrawable(context, posIconData)

            val resources = context.resources
            // Bitmap.createBitmap throws if either intrinsic dimension is zero or negative.
            val bitmap = Bitmap.createBitmap(
                posIconDrawable.intrinsicWidth,
                posIconDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // Without bounds the drawable paints into an empty rectangle and the bitmap stays
            // transparent.
            posIconDrawable.setBounds(0, 0, canvas.width, canvas.height)
            posIconDrawable.draw(canvas)

            return BitmapDrawable(resources, bitmap).bitmap.let {
                if (posIconData.isScaled) {
                    // The size from dpToPx(75) is used for both sides, so a non-square pin is
                    // stretched; false turns off filtering.
                    val size = context.resources.dpToPx(75).toInt()
                    Bitmap.createScaledBitmap(it, size, size, false)
                } else {
                    it
                }
            }
        }
    }
}
