/*
 * Turns a start or stop status answer into an order request and handles its result.
 * treatStartStopStatus asks NavigationUtils for the order call, keeps it and shows progress. The
 * response handlers then recognise that call by identity. A confirmation is saved in the account
 * repository and opens the summary screen for a result, while an order failure is mapped through
 * the order-creation error table and shown in an alert. Results of other calls go to the parent
 * handlers.
 */
package group.flowbird.mpp.activities

import android.content.Intent
import group.flowbird.mpp.Constants
import group.flowbird.mpp.model.UserType
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.utils.NavigationUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import retrofit2.Call
import retrofit2.Response

abstract class ParkingStatusTreatActivity : NavigationAuthenticatedActivity() {
    /**
     * Only used to recognise this request's responses, and replaced on each treatStartStopStatus
     * call.
     */
    private var orderCall: Call<OrderConfirmation>? = null

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        if (call === orderCall) {
            val confirmationRaw = successResponse.body()
            if (confirmationRaw is OrderConfirmation) {
                repository.accountRepository.orderConfirmation = confirmationRaw
                val intent = Intent(this, SummaryParkingActivity::class.java)
                // Request code of the summary screen
                startActivityForResult(intent, Constants.RequestCode.RC_SUMMARY_ACTIVITY)
            }
            // Runs even when the body is not an OrderConfirmation, so the progress dialog opened
            // for the order is closed on every successful response to it.
            hideProgressDialog()
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        if (call === orderCall) {
            displayAlertDialog(
                UserErrorProvider.getUserErrorMessageResID(
                    unSuccessResponse,
                    Constants.ORDER_CREATE_ERRORS
                ), null
            )
            hideProgressDialog()
        } else {
            super.onUnSuccessResponse(call, unSuccessResponse)
        }
    }

    /**
     * Treat Start and Stop status.
     *
     * @param userType the user type answer.
     */
    fun treatStartStopStatus(userType: UserType) {
        orderCall = NavigationUtils.treatStartStopStatus(
            this,
            userType,
            repository.accountRepository.currentOrder
        )
        // A null call means no request was started, so no progress dialog is opened that nothing
        // would close.
        if (orderCall != null) {
            displayProgressDialog()
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, apiError: ParkeonApiError) {
        if (call === orderCall) {
            displayAlertDialog(
                UserErrorProvider.getUserErrorMessageResID(
                    apiError.rawMessage, apiError.errorCode, Constants.ORDER_CREATE_ERRORS
                ), null
            )
            hideProgressDialog()
        } else {
            super.onUnSuccessResponse(call, apiError)
        }
    }
}
