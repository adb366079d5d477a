/*
 * Converts dp to pixels using the given resources' display metrics.
 */
package group.flowbird.mpp.utils

import android.content.res.Resources
import android.util.TypedValue

fun dpToPx(resources: Resources, dp: Int): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
}

/**
 * The JVM name keeps the extension's compiled signature from clashing with the plain function.
 */
@JvmName("dpToPxOf")
fun Resources.dpToPx(dp: Int): Float = dpToPx(this, dp)
