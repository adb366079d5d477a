/*
 * Turns a failed Retrofit response or a thrown exception into an error code, a readable message
 * and string resource ids for the UI. Both secondary constructors reduce their input to a raw text
 * and a numeric code. The properties then strip error tags from the text, try to read it as JSON
 * and take the code and message from it when present. They match that pair against ErrorWording
 * and fall back to per-code defaults.
 */
package group.flowbird.mpp.utils.errorManagement

import androidx.annotation.StringRes
import group.flowbird.mpp.R
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

data class ParkeonApiError(
    val rawMessage: String,
    val responseErrorCode: Int,
) {

    companion object {
        @JvmField @StringRes val DEFAULT_ERROR_MESSAGE_ID = R.string.general_api_error_message_text
        @JvmField @StringRes val DEFAULT_ERROR_TITLE_ID = 0
        private val XML_TAG_ERROR_REGEX = "<\\/?error>".toRegex()

        private fun getErrorWording(errorCode: Int, clearMessage: String?) = clearMessage?.let {
            ErrorWording.values().firstOrNull {
                it.code == errorCode && it.message.equals(clearMessage, ignoreCase = true)
            }
        }

        /**
         * For example, "<error>Max usage reached</error> " becomes "Max usage reached".
         */
        fun cleanMessage(rawMessage: String) = XML_TAG_ERROR_REGEX.replace(rawMessage, "").trim()

        private fun errorCodeOf(throwable: Throwable): Int {
            val httpException = throwable as? HttpException
            return when {
                httpException != null -> httpException.code()
                throwable is SocketTimeoutException -> 408
                throwable is UnknownHostException -> 408
                else -> 0
            }
        }
    }

    constructor(response: Response<*>) : this(
        rawMessage = response.errorBody()?.string().orEmpty(),
        responseErrorCode = response.code(),
    )

    constructor(throwable: Throwable) : this(
        rawMessage = throwable.message.orEmpty(),
        responseErrorCode = errorCodeOf(throwable),
    )

    private fun parseJSONContent(clearErrorMessage: String?): JSONObject? {
        return clearErrorMessage?.let {
            try {
                JSONObject(it)
            } catch (exception: JSONException) {
                null
            }
        }
    }

    private val jsonBody: JSONObject? by lazy { parseJSONContent(cleanMessage(rawMessage)) }

    /**
     * optString gives an empty string for a missing key, and that fails toIntOrNull, so the HTTP
     * or exception code is used instead.
     */
    val errorCode = jsonBody?.optString("code")?.toIntOrNull() ?: responseErrorCode

    /**
     * If the text parses as JSON but has no error key, this is an empty string. The tag-stripped
     * raw text is used only when parsing failed.
     */
    val clearMessage = jsonBody?.optString("error") ?: cleanMessage(rawMessage)

    val errorWording = clearMessage.run { getErrorWording(errorCode, this) }

       /**
        * If no wording matches, the message follows the code. For example, a 401 selects the
        * authentication message, and a 408 from a timeout selects the network message.
        */
       val messageId = errorWording?.messageId
           ?: when (errorCode) {
               401 -> R.string.authent_authent_authent_failed_message_text
               406, 408 -> R.string.general_network_error_message_text
               else -> DEFAULT_ERROR_MESSAGE_ID
           }

    val titleId = errorWording?.titleId ?: DEFAULT_ERROR_TITLE_ID
}
