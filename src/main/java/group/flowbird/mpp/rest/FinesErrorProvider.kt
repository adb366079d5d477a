/*
 * Maps the error body of a fines request to a user-facing string resource: the body given at
 * construction is reduced to an error tag by ErrorTagsStringTrimmer and looked up in the fixed
 * FINE_ERRORS table.
 */
package group.flowbird.mpp.rest

import group.flowbird.mpp.R

class FinesErrorProvider(private val stringBodyMessage: String) {

    fun getUserMessageResId() : Int? {
        // The body is trimmed again on every call; nothing is cached between calls.
        val errorTag: String = ErrorTagsStringTrimmer(stringBodyMessage).trim()

        // Returns null when the tag is not a key of FINE_ERRORS, so callers must supply their own
        // fallback message.
        return FINE_ERRORS[errorTag]
    }


    companion object {


        // A repeated key keeps the last value given for it
        val FINE_ERRORS = mapOf<String, Int>(
                "" to R.string.fps_error_unknown_reference_message,
                "Payment period exceeded" to R.string.fps_error_already_paid_message,
                "FPS can not be paid online" to R.string.fps_error_already_paid_message,
                "FPS transferred" to R.string.fps_error_already_paid_message,
                "FPS replaced" to R.string.fps_error_already_paid_message,
                "FPS cancelled" to R.string.fps_error_already_paid_message,
                "FPS already paid" to R.string.fps_error_already_paid_message,
                "Payment period exceeded" to R.string.fps_error_payment_delay_surpassed_message,
                "FPS plate mismatch" to R.string.fps_error_plate_mismatch_message,
                "FPS zipcode mismatch" to R.string.fps_error_zipcode_mismatch_message
        )
    }

}
