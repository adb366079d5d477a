/*
 * Shared response handling for fragments that send a stop-ticket request. A subclass stores its
 * request in orderStopCall; when a successful response arrives for that exact call with an
 * OrderConfirmation body, the result is saved in the account repository, an analytics event is
 * logged, the stop start time is recorded, and SummaryParkingActivity is opened in stop mode.
 * Failed responses close any alert dialog before the base handling runs.
 */
package group.flowbird.mpp.fragments

import android.content.Intent
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.SummaryParkingActivity
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.ticketActions.OnRenewalUpdateListener
import retrofit2.Call
import retrofit2.Response

abstract class TicketActionFragment : ScreenTrackAbstractFragment<ScreenManager>(),
    OnRenewalUpdateListener {

    /**
     * Must hold the request before its response arrives, because responses are matched to it by
     * equality.
     */
    var orderStopCall: Call<OrderConfirmation>? = null

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)

        // Responses to any other call get only the base handling.
        if (call == orderStopCall) {
            val orderConfirmation = successResponse.body()

            if (orderConfirmation != null) {
                // A body of any other type is ignored, and the progress dialog then stays open.
                if (orderConfirmation is OrderConfirmation) {
                    hideProgressDialog()
                    // Save the confirmation parameters in the order confirmation
                    repository.accountRepository.orderConfirmation = orderConfirmation
                    trackEvent(
                        getString(R.string.stats_category_feature),
                        getString(R.string.stats_action_request),
                        getString(R.string.stats_label_ticket_stop)
                    )
                    //Setting start timer only after ensuring stop ticket request is a success
                    ApplicationParkeon.getParkeonApplication().setRememberStopTicketStartTime(System.currentTimeMillis())

                    val intent = Intent(activity, SummaryParkingActivity::class.java)
                    // This boolean extra opens the summary activity in stop mode rather than for a
                    // new purchase.
                    intent.putExtra(
                        "com.parkeon-mpp.androidapp.ticket_to_stop",
                        true
                    )
                    // The result returns to the activity's onActivityResult with request code
                    // RC_SUMMARY_ACTIVITY.
                    activity?.startActivityForResult(intent, Constants.RequestCode.RC_SUMMARY_ACTIVITY)

                }
            }
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        // The alert dialog is dismissed before the base failure handling runs.
        dismissAlertDialog()
        super.onUnSuccessResponse(call, unSuccessResponse)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
