package group.flowbird.mpp.epurse

import android.text.InputFilter
import android.text.Spanned

/**
 * Refuses input that would give an amount with more than the given number of digits after its
 * decimal separator ('.' or ',').
 */
class DecimalDigitsInputFilter(private val digitsAfterSeparator: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        val separatorIndex = result.indexOfFirst { it == '.' || it == ',' }
        if (separatorIndex >= 0) {
            val decimals = result.substring(separatorIndex + 1)
            if (decimals.length > digitsAfterSeparator || decimals.any { !it.isDigit() }) {
                return ""
            }
        }
        return null
    }
}
