package group.flowbird.mpp.whitebranding

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * A span which changes the typeface family while preserving a typeface's style (bold, italic).
 * The family name can be a [Typeface] created by itself with arbitrary family name and style.
 *
 * This can be set to create a new styled text with typeface families which are families that
 * do not come with Android by default and come from downloadable fonts.
 */
class WhitebrandingTypefaceSpan(
    fontFamily: String,
    private val typeface: Typeface
) : TypefaceSpan(fontFamily) {

    /**
     * Drawing and measuring apply the same typeface, so measured widths match the drawn text.
     */
    override fun updateDrawState(paint: TextPaint) {
        applyTypeface(paint)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint)
    }

    /**
     * Sets the span's typeface on the paint. Styles of the paint's previous typeface
     * that the new typeface lacks are faked.
     */
    private fun applyTypeface(paint: Paint) {
        val oldStyle = paint.typeface?.style ?: Typeface.NORMAL
        // Only styles the span's typeface lacks are faked. Example: paint BOLD_ITALIC (3) and span
        // typeface BOLD (1) give 3 and not 1 = 2, so only italic is faked by skewing.
        val fakeStyle = oldStyle and typeface.style.inv()
        if (fakeStyle and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fakeStyle and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = typeface
    }
}
