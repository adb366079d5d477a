/*
 * Turns a failed order confirmation into a string resource id for the user. The body is first
 * parsed as a transaction error type and matched against the transaction error table. If that
 * gives nothing, the trimmed error tag goes to sendGAException and the raw body is matched against
 * the order confirm table. A general API error is the fallback when there is no body.
 */
package group.flowbird.mpp.rest

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.parcers.OrderTransactionsErrorTypeParser

import retrofit2.Response

class OrderConfirmationErrorMessagesProvider {

    private val transactionErrorMessages: Map<String,Int> = Constants.TRANSACTION_ERROR_MESSAGE_TEXT_MAP
    private val orderConfirmErrors: Map<String, Int> =  Constants.ORDER_CONFIRM_ERRORS

    /**
     * Takes the body message from UserErrorProvider and the HTTP status code from the response,
     * then delegates to the overload below.
     */
    fun getUserErrorResId(unSuccessConfirmationResponse: Response<*>) : Int =
        getUserErrorResId(UserErrorProvider.getResponseErrorBodyMessage(unSuccessConfirmationResponse), unSuccessConfirmationResponse.code())

    fun getUserErrorResId(orderConfirmationUnSuccessResponseBodyString: String?, code: Int): Int {
        val transactionErrorType = orderConfirmationUnSuccessResponseBodyString?.let {
            OrderTransactionsErrorTypeParser(it).parse()
        }
        var userErrorMessageResID =
            if (orderConfirmationUnSuccessResponseBodyString != null && transactionErrorType != null) {
                UserErrorProvider.getUserErrorMessageResID(
                    transactionErrorType,
                    code,
                    transactionErrorMessages
                )
            } else {
                null
            }

        // Reached when the body is null, the parser returns null, or the transaction table lookup
        // gives null.
        if (userErrorMessageResID == null) {
            userErrorMessageResID =
                if (orderConfirmationUnSuccessResponseBodyString != null) {
                    val errorTag = ErrorTagsStringTrimmer(orderConfirmationUnSuccessResponseBodyString).trim()
                    ApplicationParkeon.getParkeonApplication().sendGAException(errorTag, false)
                    UserErrorProvider.getUserErrorMessageResID(
                        orderConfirmationUnSuccessResponseBodyString,
                        code,
                        orderConfirmErrors
                    )
                } else {
                    // Only a missing body leads here; a body that matches nothing is still passed
                    // to the order confirm table lookup.
                    R.string.general_api_error_message_text
                }
        }
        return userErrorMessageResID
    }
}
