/*
 * Strips known error wrappers from the ends of a response string, so "<error>Bad</error>" becomes
 * "Bad".
 */
package group.flowbird.mpp.rest

class ErrorTagsStringTrimmer(private var inputString: String) {

    /**
     * The trimmed result is stored back in the field, so a repeat call starts from it.
     */
    fun trim(): String {
        openErrorTags.forEach {
            inputString = inputString.removePrefix(it)
        }
        closeErrorTags.forEach {
            inputString = inputString.removeSuffix(it)
        }
        return inputString
    }

    companion object {
        val openErrorTags = listOf(
                "<error>",
                "{\"error\":\"",
        )

        val closeErrorTags = listOf(
                "</error>",
                "\"}",
        )
    }
}
