/*
 * Builds a CharSequence of plain text followed by a part drawn in one foreground color, given
 * either as a color int or resolved from a color resource through ResourcesCompat with no theme.
 */
package group.flowbird.mpp.views.util

import android.content.res.Resources
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

class SpannableColoredFormatter(private val color: Int) {

    constructor(resources: Resources, @ColorRes colorResId: Int): this(
        getColorValue(resources, colorResId)
    )
    fun format(firstPart: String, coloredPart: String): CharSequence {
        val span = ForegroundColorSpan(color)
        val builder = SpannableStringBuilder(firstPart)
        val startIndex: Int = builder.length
        builder.append(coloredPart)
        // The span covers only coloredPart, and being exclusive at both ends it does not spread to
        // text later inserted at its edges.
        builder.setSpan(span, startIndex, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    companion object {
        private fun getColorValue(resources: Resources, @ColorRes colorResId: Int): Int =
            ResourcesCompat.getColor(resources, colorResId, null)
    }
}
