/*
 * Runs the pay-by-space purchase as a chain of requests whose responses come back to this
 * activity. goToStatus fetches user types for the current order's park facility, zone, car and
 * space. NavigationUtils.treatStatus may turn those into a catalog request, and treatCatalog turns
 * the received product list into an order request. A confirmation is stored in the account
 * repository and opens the summary screen for a result. The progress dialog from goToStatus stays
 * up across the chain and is hidden where the chain stops here, and a duplicate-ticket error lets
 * the user submit the order again.
 */
package group.flowbird.mpp.activities

import android.content.Intent
import android.os.Bundle
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.dialogs.DuplicateTicketDialog
import group.flowbird.mpp.fragments.parking.ParkingPayBySpaceFragment
import group.flowbird.mpp.model.ProductList
import group.flowbird.mpp.model.UserTypes
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.parcers.PosParser
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.utils.NavigationUtils
import group.flowbird.mpp.utils.ParkFacilityIdGrabber
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayBySpaceParkingActivity : AuthenticatedActivity(), ParkingPayBySpaceFragment.PbSController, DuplicateTicketDialog.OnSubmitDuplicateTicketListener {

    private var userTypesCall: Call<UserTypes>? = null
    private var productListCall: Call<ProductList>? = null
    private var orderCall: Call<OrderConfirmation>? = null

    private var userTypes: UserTypes? = null
    private var productList: ProductList? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent != null && intent.extras != null) {
            // When the intent has extras, they become the fragment's arguments.
            goToFragment(ParkingPayBySpaceFragment::class.java.getCanonicalName(), intent.extras, true)
        } else {
            goToFragment(ParkingPayBySpaceFragment::class.java.getCanonicalName(), null, true)
        }
        setABTitle(R.string.general_parking)
        selectDrawerItem(R.id.drawer_parking)
    }

    override fun hasNavigationDrawer(): Boolean {
        return true
    }

    override fun onAuthSuccess() {
        // No behavior.
    }

    override fun goToStatus() {
        val order = repository.accountRepository.currentOrder
        if (order != null) {
            val area = order.area
            val car = order.car
            // Without a car, or without a facility id in the area's pnd URL, no request is made
            // and no progress dialog is shown.
            if (car != null) {
                val parkeonURL = area.pndUrl
                val grabber = ParkFacilityIdGrabber(parkeonURL)
                val parkFacilityId = grabber.grabParkFacilityIdNumber()
                if (parkFacilityId != null) {
                    val areaId = area.getmId()
                    // The zone id is the POS number parsed from the area id, turned into a string
                    // by concatenation.
                    val zoneParkeonId = "" + PosParser.parsePosNumber(areaId)
                    userTypesCall = Rest.getUserTypes(parkFacilityId, zoneParkeonId, order.language,
                            car.plate, car.category, order.space)
                    userTypesCall!!.enqueue(this as Callback<UserTypes>)
                    displayProgressDialog()
                }
            }
        }
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        // Each response is compared with the stored calls to find which step of the chain it
        // completes.
        if (call == orderCall) {
            hideProgressDialog()
            val orderConfirmation = successResponse.body()
            if (orderConfirmation is OrderConfirmation) {
                repository.accountRepository.orderConfirmation = orderConfirmation
                val intent = Intent(this, SummaryParkingActivity::class.java)
                // Request code of the summary screen
                startActivityForResult(intent, Constants.RequestCode.RC_SUMMARY_ACTIVITY)
            }
        } else if (call == userTypesCall) {
            val userTypesRaw = successResponse.body()
            if (userTypesRaw is UserTypes) {
                // Kept for treatCatalog, which also runs again after the duplicate dialog.
                userTypes = userTypesRaw
                val statusCall = NavigationUtils.treatStatus(this, userTypesRaw, null, repository.accountRepository.currentOrder)
                // A null status call ends the chain, so the progress dialog is closed.
                if (statusCall != null) {
                    productListCall = statusCall
                    statusCall.enqueue(this as Callback<ProductList>)
                } else {
                    hideProgressDialog()
                }
            }
        } else if (call == productListCall) {
            val productListRaw = successResponse.body()
            if (productListRaw is ProductList) {
                productList = productListRaw
                // An error list stops the chain before ordering and shows the no-free-time
                // message.
                if (productListRaw.isError) {
                    hideProgressDialog()
                    displayAlertDialog(R.string.parkings_create_ticket_no_freetime_available_error)
                } else {
                    treatCatalog()
                }
            }
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        if (call == orderCall) {
            hideProgressDialog()
            val userErrorId = UserErrorProvider.getUserErrorMessageResID(unSuccessResponse,
                    Constants.ORDER_CREATE_ERRORS)
            // A duplicate-ticket error opens DuplicateTicketDialog with this activity as its
            // listener. Other order errors are shown directly instead of going to the parent
            // handler.
            if (userErrorId == R.string.parkings_create_ticket_confirmation_duplicate_tickets_found) {
                val duplicatePopup = DuplicateTicketDialog(this, this, uiParams)
                displayDialog(duplicatePopup)
            } else {
                displayAlertDialog(userErrorId)
            }
        } else {
            super.onUnSuccessResponse(call, unSuccessResponse)
        }
    }

    override fun onSubmitDuplicateTicket() {
        // Resends the order from the stored product list and user types.
        treatCatalog()
    }

    /**
     * Treats the catalog.
     */
    private fun treatCatalog() {
        // Does nothing until a product list has been received.
        if (productList != null) {
            orderCall = NavigationUtils.treatCatalog(this, productList!!, userTypes,
                    repository.accountRepository)
            // A null order call means no request was sent, so the progress dialog is closed.
            if (orderCall != null) {
                orderCall!!.enqueue(this as Callback<OrderConfirmation>)
            } else {
                hideProgressDialog()
            }
        }
    }
}
