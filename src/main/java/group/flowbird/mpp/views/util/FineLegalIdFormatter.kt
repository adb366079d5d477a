/*
 * Splits an ID longer than CITY_PREFIX_LENGTH into its first 14 characters, partsSeparator, and
 * the remainder reduced to digits and grouped by FineLegalIdLastPartFormatter; input of 14
 * characters or fewer comes back unchanged.
 */
package group.flowbird.mpp.views.util

class FineLegalIdFormatter (
    private val partsSeparator: String = " "
) {
    fun format(inputString: String): String {
        var finalFineId = inputString
        if (inputString.length > CITY_PREFIX_LENGTH) {
            val cityPrefix = inputString.take(CITY_PREFIX_LENGTH)
            val fineIdLastPart = inputString.substring(CITY_PREFIX_LENGTH, inputString.length)
            val organizedLastPart = FineLegalIdLastPartFormatter().locateSpaces(fineIdLastPart)
            val fineIdBuilder = StringBuilder(cityPrefix)
            finalFineId = fineIdBuilder.append(partsSeparator).append(organizedLastPart).toString()
        }
        return finalFineId
    }

    companion object {
        const val CITY_PREFIX_LENGTH = 14
    }
}
