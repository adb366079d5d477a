package group.flowbird.mpp.rest

import androidx.annotation.StringRes
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import retrofit2.Response

/**
 * Maps failed calls to the message shown to the user. A known server text found in the given error
 * table wins; otherwise the message follows the error code, as ParkeonApiError maps it.
 */
object UserErrorProvider {

    /**
     * The error body is read without consuming it, so later readers of the same response still get
     * the text.
     */
    @JvmStatic
    fun getResponseErrorBodyMessage(response: Response<*>): String? =
        response.errorBody()?.source()?.let {
            it.request(Long.MAX_VALUE)
            it.buffer().clone().readUtf8()
        }

    @JvmStatic
    @StringRes
    fun getUserErrorMessageResID(code: Int): Int = ParkeonApiError("", code).messageId

    @JvmStatic
    @StringRes
    fun getUserErrorMessageResID(message: String?, code: Int, errors: Map<String, Int>?): Int =
        message?.let { errors?.get(it) } ?: ParkeonApiError(message.orEmpty(), code).messageId

    @JvmStatic
    @StringRes
    fun getUserErrorMessageResID(response: Response<*>, errors: Map<String, Int>?): Int =
        getUserErrorMessageResID(getResponseErrorBodyMessage(response), response.code(), errors)

    @JvmStatic
    @StringRes
    fun getUserErrorMessageResID(apiError: ParkeonApiError, errors: Map<String, Int>?): Int =
        errors?.get(apiError.rawMessage) ?: apiError.messageId

    @JvmStatic
    @StringRes
    fun getFailResponseErrorMessageResId(throwable: Throwable): Int = ParkeonApiError(throwable).messageId
}
