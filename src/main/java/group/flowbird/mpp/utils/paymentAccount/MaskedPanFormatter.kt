/*
 * Groups a masked card number into dash-separated blocks of four.
 */
package group.flowbird.mpp.utils.paymentAccount

class MaskedPanFormatter {

    /**
     * Formats masked PAN string with '-' in relevant places
     */
    fun format(inputString: CharSequence): String {
        val formattedInput = StringBuilder(inputString)

        // Ascending indices count earlier dashes: 16 characters become 1234-****-****-5678; no
        // dash is appended at the end.
        separatorIndices.forEach { index ->
            if (formattedInput.length > index) {
                formattedInput.insert(index, '-')
            }
        }

        return formattedInput.toString()
    }

    companion object {
        private val separatorIndices: List<Int> = listOf(4, 9, 14)
    }
}
