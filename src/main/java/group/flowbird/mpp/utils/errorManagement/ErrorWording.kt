/*
 * Maps known API error responses to the string resources shown to the user for them. Each constant
 * pairs an HTTP code and the API's error text with a message resource and a title resource.
 * ParkeonApiError scans these values for the first entry whose code equals the response code and
 * whose text equals the cleaned message, ignoring case, then reads messageId and titleId from it.
 */
package group.flowbird.mpp.utils.errorManagement

import androidx.annotation.StringRes
import group.flowbird.mpp.R

// MPP Error Wording is based on :
// code http error code
// code comes from http error body in case of response, from exception in case of exception.
// message api describes the error in text
// message app describes the error to display to the user
enum class ErrorWording(val code: Int, val message: String, @StringRes val messageId: Int, @StringRes val titleId: Int) {

    /**
     * Every entry uses 406, so the code alone never picks an entry: the API text must match too.
     * An entry with a titleId of 0 gives no title resource, the same value ParkeonApiError uses as
     * its default title.
     */
    VALIDATION_CODE_INVALID(406, "No matching code found", R.string.parkings_code_input_invalid_error_message, 0),
    VALIDATION_CODE_NOT_IN_TIME(406, "Code cannot be used at this time", R.string.parkings_code_input_code_applicable_period_message, 0),
    VALIDATION_CODE_EXPIRED(406, "Max usage reached", R.string.parkings_code_input_code_expired_message, 0),
    VALIDATION_CODE_INVALID_DEVICE(406, "Invalid machine", R.string.parkings_code_input_invalid_space_or_location_message, 0),
    /**
     * Shares its message resource with the invalid machine entry, so the user sees the same text
     * for an invalid device or an invalid place.
     */
    VALIDATION_CODE_INVALID_PLACE(406, "Invalid space", R.string.parkings_code_input_invalid_space_or_location_message, 0),
    VALIDATION_CODE_CONNECTION_ERROR(406, "A problem occurred with external server : validation codes", R.string.parkings_code_input_connection_error_message, 0),
    VALIDATION_CODE_CONFIRMATION_TIME_EXPIRED(406, "Confirmation time expired", R.string.parking_session_proposal_confirmation_time_expired_warning_pop_up_message, 0),
    PARKING_SESSION_ALREADY_STARTED(406, "On going parking session already started for this area", R.string.parking_start_ticket_error_already_exists, 0),
    PARKING_ORDER_NOT_ALLOWED_FOR_USERTYPE(406, "Order creation is not allowed for selected usertype", R.string.parkings_create_ticket_forced_rotation_max_reached, 0),
    /**
     * This entry and the four after it set a title resource. The entries above use 0 for the
     * title.
     */
    PARKING_PMR_NOT_AVAILABLE(406, "Tariff 'pmr' not available", R.string.parking_pmr_tariff_not_available_message, R.string.parking_pmr_tariff_not_available_title),
    PAYMENT_METHOD_CAN_NOT_REMOVE(406, "PaymentAccount can't be removed in this park", R.string.parkings_create_ticket_confirmation_technical_error_message, R.string.general_api_error_message_title),
    PAYMENT_FPS_SERVER_ERROR(406, "A problem occurred with fines server", R.string.fps_error_patch_failed_message, R.string.general_api_error_message_title),
    APTR_MAXIMUM_USAGE_REACHED(406, "Maximum usage reached", R.string.parking_maximum_tickets_tariff_reached_error_message, R.string.general_api_error_message_title),
    PAL_SERVICE_ONE_SESSION_ONLY(406, "No ticket during a valid one", R.string.parking_no_new_ticket_during_a_valid_one_error_message_text, R.string.general_api_error_message_title)
    ;
}
