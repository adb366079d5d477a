/*
 * Strips every non-digit from the input and inserts spaces at indices 2, 4, 8 and 12 of the
 * growing result, each only if the text already reaches past that index, so 12345 becomes 12 3 45.
 */
package group.flowbird.mpp.views.util

class FineLegalIdLastPartFormatter {
    companion object {
        val lastPartFpsNumberSpacePositions = listOf(2, 4, 8, 12)
    }

    fun locateSpaces(s: CharSequence): String {
        val cleanString = s.toString().replace("\\D+".toRegex(), "")
        val builder = StringBuilder(cleanString)
        lastPartFpsNumberSpacePositions.forEach { space ->
            if (builder.length > space) {
                builder.insert(space, ' ')
            }
        }
        return builder.toString()
    }
}
