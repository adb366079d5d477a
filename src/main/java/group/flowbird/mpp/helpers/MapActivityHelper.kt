/*
 * Runs the ordering steps that follow a tap on a parking position on the map, and turns map search
 * results into a list ranked by distance. onPosPick picks a route from the position's payBySpace
 * flag and its category. The route either opens another activity, creates a minipark order, or
 * starts a chain of REST calls. The chain is user types, then product catalog, then order
 * confirmation. Each call is enqueued with the activity as its Retrofit Callback, so the activity
 * must implement Callback for each response type. The activity passes responses back to
 * onSuccessResponse or onUnSuccessResponse, which find the step by comparing the call with the
 * calls stored in this singleton.
 */
package group.flowbird.mpp.helpers

import android.content.DialogInterface
import android.content.Intent

import com.google.android.gms.maps.model.LatLng

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.PayBySpaceParkingActivity
import group.flowbird.mpp.activities.SummaryParkingActivity
import group.flowbird.mpp.activities.VarioflexActivity
import group.flowbird.mpp.dialogs.DuplicateTicketDialog
import group.flowbird.mpp.map.DistanceLatLonListGenerator
import group.flowbird.mpp.map.data.DistanceLatLon
import group.flowbird.mpp.model.pojo.map.LatLon
import group.flowbird.mpp.model.Area
import group.flowbird.mpp.model.ProductList
import group.flowbird.mpp.model.UserType
import group.flowbird.mpp.model.UserTypes
import group.flowbird.mpp.model.order.Order
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.model.pojo.map.Pos
import group.flowbird.mpp.model.pojo.map.SearchPosesGroupResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.utils.InitUtils
import group.flowbird.mpp.utils.NavigationUtils
import group.flowbird.mpp.utils.ParkFacilityIdGrabber
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.errorManagement.ErrorWording
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("UNCHECKED_CAST")
object MapActivityHelper {
    /**
     * The latest call of each kind is kept here so a response can be recognised with ==. Storing a
     * new call, or null, replaces the old one, so a late response to a replaced call matches no
     * branch and is left to the activity.
     */
    private var productListCall: Call<ProductList>? = null
    private var userTypesCall: Call<UserTypes>? = null
    private var orderConfirmationCall: Call<OrderConfirmation>? = null
    /**
     * Set when a user-types response arrives, then handed to treatCatalog when the product list
     * arrives, so the catalog step uses the types from the last request.
     */
    private var userTypes: UserTypes? = null

    /**
     * The position from the last user-types request or minipark order. It is read to check
     * startStop when user types arrive, and to repeat a minipark order from the duplicate-ticket
     * dialog.
     */
    private var selectedPos: Pos? = null

    const val USER_LOCATION_BUNDLE: String = "user_location_key"

    /**
     * Returns null when the account has no order in progress. Callers pass that null on or stop
     * quietly.
     */
    private fun findCurrentOrder(activity: AbstractActivity): Order? {
        return activity.repository.accountRepository.currentOrder
    }

    /**
     * Requests the product catalog in one of two ways. With user types,
     * NavigationUtils.treatStatus builds the call. Without them, the facility id and position
     * number are parsed from the current order's area pndUrl, and the call is made with the
     * default user type and the order's plate, if any. Nothing is sent when there is no order or
     * either number can't be parsed.
     */
    private fun startOrderFlow(activity: AbstractActivity, userTypes: UserTypes?) {
        if (userTypes != null) {
            val productListCall: Call<ProductList>? =
                NavigationUtils.treatStatus(activity, userTypes, null, findCurrentOrder(activity))

            // The field is set even when the call is null, which clears any earlier catalog call
            // so its response is no longer matched.
            this.productListCall = productListCall
            if (productListCall != null) {
                activity.displayProgressDialog()
                productListCall.enqueue(activity as Callback<ProductList>)
            }
        } else {
            val order = findCurrentOrder(activity)
            if (order != null) {
                val area = order.getArea()
                val parkFacilityIdGrabber = ParkFacilityIdGrabber(area.pndUrl)

                val parkFacilityIdNumber = parkFacilityIdGrabber.grabParkFacilityIdNumber()
                if (parkFacilityIdNumber != null) {
                    val posNumber = parkFacilityIdGrabber.grabPosNumber()
                    if (posNumber != null) {
                        val customerType: UserType = UserType.getDefault()
                        val customer =
                            activity.repository.accountRepository.currentCustomer

                        // The customer's own language is used first. The application language is
                        // used only when there is no customer, person or language.
                        var language = customer?.person?.language

                        if (language == null) {
                            language = ApplicationParkeon.getParkeonApplication().language
                        }

                        val productListCall =
                            Rest.getCatalog(
                                parkFacilityIdNumber,
                                posNumber,
                                customerType,
                                language,
                                null,
                                order.car?.plate
                            )
                        this.productListCall = productListCall
                        if (productListCall != null) {
                            activity.displayProgressDialog()
                            productListCall.enqueue(activity as Callback<ProductList>)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh minipark order from the current one and fills in the position. It stores that
     * order as the current order before sending the create request, so the confirmation step sees
     * it. If InitUtils returns null, nothing happens.
     */
    fun callMiniParkOrderCreate(context: AbstractActivity, selectedPos: Pos) {
        val order = InitUtils.initEmptyOrderMinipark(context, findCurrentOrder(context))
        if (order != null) {
            order.updatePosData(selectedPos)
            // Kept so that confirming the duplicate-ticket dialog can send the same order again.
            this.selectedPos = selectedPos
            context.repository.accountRepository.currentOrder = order
            context.displayProgressDialog()

            val call: Call<OrderConfirmation>? = Rest.orderCreate(order)
            this.orderConfirmationCall = call
            if (call != null) {
                call.enqueue(context as Callback<OrderConfirmation>)
            }
        }
    }

    /**
     * Null lists are skipped. Groups go in first, then single positions, so two groups and three
     * poses give five entries for the distance generator, measured from location.
     */
    fun convertSearchResultToLatLonList(
        location: LatLng,
        result: SearchPosesGroupResult
    ): List<DistanceLatLon> {
        val mergedPos: MutableList<LatLon> = ArrayList<LatLon>()

        val latLongGroups = result.latLonGroups
        if (latLongGroups != null) {
            mergedPos.addAll(latLongGroups)
        }

        val poses = result.poses
        if (poses != null) {
            mergedPos.addAll(poses)
        }

        return DistanceLatLonListGenerator.generateDistancePndListWithDistance(
            location,
            mergedPos
        )
    }

    /**
     * The current order takes the picked position first. When the vehicle is hidden in the UI, it
     * also gets updateCar(null) and the default status. The position flags are then checked in a
     * fixed order: payBySpace wins over category, and "varioflex" is checked before "minipark".
     */
    fun onPosPick(context: AbstractActivity, pos: Pos) {
        val currentOrder = findCurrentOrder(context)
        if (currentOrder != null) {
            currentOrder.updatePosData(pos)

            if (!context.uiParams.isVehicleVisibilityEnabled) {
                currentOrder.updateCar(null)
                currentOrder.updateStatus(UserType.getDefault())
            }
        }

        if (pos.payBySpace) {
            // Only this route hides the progress dialog before leaving for the pay-by-space
            // screen.
            context.hideProgressDialog()
            val intent = Intent(context, PayBySpaceParkingActivity::class.java)
            intent.putExtra("POS_BUNDLE_KEY", pos)
            context.startActivity(intent)
        } else if (pos.category == "varioflex") {
            val area: Area = Area(pos, 0f)
            val varioflexIntent = Intent(context, VarioflexActivity::class.java)
            varioflexIntent.putExtra("com.parkeon-mpp.androidapp.pbs_letter", area)
            context.startActivity(varioflexIntent)
        } else if (pos.category == "minipark") {
            callMiniParkOrderCreate(context, pos)
        } else {
            // The last route needs a current order; without one the pick does nothing more. With a
            // car, user types are requested for its plate and category. Without a car, the catalog
            // is requested at once with the default user type.
            val order = context.repository.accountRepository.currentOrder
            if (order != null) {
                selectedPos = pos
                if (order.car != null) {
                    val car = order.car
                    if (car != null) {
                        val parkFacilityIdGrabber: ParkFacilityIdGrabber =
                            ParkFacilityIdGrabber(pos.id)
                        val parkFacilityIdNumber =
                            parkFacilityIdGrabber.grabParkFacilityIdNumber()
                        if (parkFacilityIdNumber != null) {
                            val posNumber = pos.posNumber.toString() + ""
                            val language = ApplicationParkeon.getParkeonApplication().language
                            val plate = car.plate
                            val catUsr = car.category
                            val call: Call<UserTypes> = Rest.getUserTypes(
                                parkFacilityIdNumber,
                                posNumber,
                                language,
                                plate,
                                catUsr
                            )
                            context.displayProgressDialog()
                            call.enqueue(context as Callback<UserTypes>)
                            this.userTypesCall = call
                        }
                    }
                } else {
                    startOrderFlow(context, null)
                }
            }
        }
    }

    /**
     * Returns true when the call is one of the stored calls, even if the body has an unexpected
     * type; false tells the activity the response is not for this flow. Each matched branch hides
     * the progress dialog, then moves the chain on by one step.
     */
    fun onSuccessResponse(context: AbstractActivity, call: Call<*>, successResponse: Response<*>): Boolean {
        var isHandled = false
        val body = successResponse.body()

        if (call == userTypesCall) {
            isHandled = true
            context.hideProgressDialog()

            if (body is UserTypes) {
                // Saved for the catalog step. A later user-types response overwrites it.
                this.userTypes = body

                val userTypes = userTypes
                if (userTypes != null) {
                    // An empty status list means no user type can park here, so the flow stops
                    // with the no-free-time error and sends no catalog request.
                    if (userTypes.statusList.isEmpty()) {
                        val popup = ParkeonUtils.createErrorDialog(
                            context,
                            R.string.parkings_create_ticket_no_freetime_available_error,
                            context.uiParams.themeColor,
                            context.uiParams.themeColor
                        )
                        popup.setNegativeButton(android.R.string.ok)
                        context.displayDialog(popup)
                    } else {
                        val selectedPos = selectedPos

                        // Start-stop positions skip the catalog. The start-stop helper builds the
                        // confirmation call directly from the user types.
                        if (selectedPos != null && selectedPos.startStop) {
                            this.orderConfirmationCall =
                                NavigationUtils.treatStartStopStatusList(
                                    context,
                                    userTypes,
                                    findCurrentOrder(context)
                                )

                            if (this.orderConfirmationCall != null) {
                                context.displayProgressDialog()
                            }

                            context.hideProgressDialog()
                        } else {
                            // Other positions request the catalog using the types just received.
                            startOrderFlow(context, userTypes)
                        }
                    }
                }
            }
        } else if (call == orderConfirmationCall) {
            isHandled = true
            context.hideProgressDialog()

            if (body is OrderConfirmation) {
                // Stored in the repository so the summary screen can read the confirmation.
                context.repository.accountRepository.orderConfirmation = body
                val intent = Intent(context, SummaryParkingActivity::class.java)
                // The result comes back to the activity's onActivityResult with request code
                // RC_SUMMARY_ACTIVITY.
                context.startActivityForResult(intent, Constants.RequestCode.RC_SUMMARY_ACTIVITY)
            }
        } else if (call == productListCall) {
            isHandled = true
            context.hideProgressDialog()

            if (body is ProductList) {
                // A catalog that reports an error is shown with the same no-free-time message used
                // for an empty user-type list.
                if (body.isError) {
                    context.displayAlertDialog(R.string.parkings_create_ticket_no_freetime_available_error)
                } else {
                    val orderConfirmationCall = NavigationUtils.treatCatalog(
                        context,
                        body,
                        userTypes,
                        context.repository.accountRepository
                    )
                    // Stored before enqueue so its response lands in the confirmation branch
                    // above.
                    this.orderConfirmationCall = orderConfirmationCall

                    if (orderConfirmationCall != null) {
                        orderConfirmationCall.enqueue(context as Callback<OrderConfirmation>)
                    } else {
                        context.hideProgressDialog()
                    }
                }
            }
        }

        return isHandled
    }

    /**
     * Returns null when the error was shown here, or returns the parsed error for the caller to
     * handle. Errors from the catalog call and from unknown calls are returned without hiding the
     * progress dialog.
     */
    fun onUnSuccessResponse(context: AbstractActivity, call: Call<*>, unSuccessResponse: Response<*>): ParkeonApiError? {
        val parkeonApiError = ParkeonApiError(unSuccessResponse)

        var messageId = 0

        if (call == userTypesCall) {
            context.hideProgressDialog()
            // The return inside this if-expression leaves the function at once. So for user types,
            // only the accessibility-parking-unavailable error is shown here, and every other
            // error goes back to the caller.
            messageId = if (parkeonApiError.errorWording === ErrorWording.PARKING_PMR_NOT_AVAILABLE) {
                ErrorWording.PARKING_PMR_NOT_AVAILABLE.messageId
            } else {
                return parkeonApiError
            }

            // This dialog's click listener finishes the activity, so the user leaves the map
            // screen after this error.
            context.displayAlertDialog(
                messageId,
                ErrorWording.PARKING_PMR_NOT_AVAILABLE.titleId,
                null,
                FinishActivityClickListener(context)
            )
        } else if (call == orderConfirmationCall) {
            context.hideProgressDialog()

            // The raw message and error code are mapped to a string resource, using the
            // order-creation error table.
            messageId = UserErrorProvider.getUserErrorMessageResID(
                parkeonApiError.rawMessage,
                parkeonApiError.errorCode,
                Constants.ORDER_CREATE_ERRORS
            )

            // A duplicate-ticket error opens the dialog. Confirming it creates the minipark order
            // again for the last position kept in selectedPos.
            if (messageId == R.string.parkings_create_ticket_confirmation_duplicate_tickets_found) {
                val duplicateTicketDialog = DuplicateTicketDialog(
                    context,
                    object : DuplicateTicketDialog.OnSubmitDuplicateTicketListener {
                        override fun onSubmitDuplicateTicket() {
                            // selectedPos is read when the user confirms, not when the error
                            // arrived, so a pick made while the dialog was open is the one that
                            // gets ordered.
                            val selectedPos = selectedPos

                            if (selectedPos != null) {
                                callMiniParkOrderCreate(context, selectedPos)
                            }
                        }
                    },
                    context.uiParams
                )

                context.displayDialog(duplicateTicketDialog)
            } else {
                context.displayAlertDialog(messageId)
            }
        } else {
            return parkeonApiError
        }

        return null
    }

    /**
     * Finishes the activity whichever dialog button is pressed; the button index is ignored.
     */
    private class FinishActivityClickListener(private val activity: AbstractActivity) :
        DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
            this.activity.finish()
        }
    }
}
