/*
 * Lets the user pick a vehicle to replace the plate on an existing order. The current plate and an
 * optional category come from the fragment arguments, and tapping a vehicle opens a dialog that
 * shows the old and new vehicle side by side. Confirming sends the update request for the order
 * number in the arguments, with this fragment as the callback. onSuccessResponse recognises that
 * request by comparing it with the stored call, hides the progress dialog and shows the order
 * confirmation. onCreate must run before any dialog is built, since it sets the current plate.
 */
package group.flowbird.mpp.fragments.parking

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.dialogs.BaseConfirmationDialog
import group.flowbird.mpp.dialogs.ConfirmationAlertDialog
import group.flowbird.mpp.fragments.vehicles.PickParkingVehicleListFragment
import group.flowbird.mpp.model.customer.Car
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.Vehicle
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.InitUtils
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class UpdatePlatePickVehicleListFragment : PickParkingVehicleListFragment() {

    /**
     * Argument keys for this fragment's bundle: onCreate requires the plate, while a missing order
     * number only stops the update request from being sent.
     */
    companion object {
        const val ORDER_NUMBER_BUNDLE_KEY = "orderNumber"
        const val CURRENT_CAR_PLATE_BUNDLE_KEY = "currentCarPlate"
        const val CURRENT_VEHICLE_CATEGORY_BUNDLE_KEY = "vehicleCategory"
    }

    private lateinit var currentPlate: String
    private var vehicleCategory: String? = null
    /**
     * Kept so that onSuccessResponse can tell the plate-update response apart from other calls
     * this fragment handles.
     */
    private var updateCall: Call<OrderConfirmation>? = null

    /**
     * Protected so that subclasses can reach the confirmation shown after a successful update.
     */
    protected var confirmationDialog: BaseConfirmationDialog? = null

    override fun getTrackScreenNameResId(): Int = R.string.firebase_analytics_screen_user_profile_update_vehicle_screen

    /**
     * The position indexes customerCarsList directly, and the cast throws if the entry there is
     * not an IdentifiedVehicle.
     */
    override val clickListener: (AdapterView<*>, View, Int, Long) -> Unit = { _, _, position, _ ->
        // update plate
        val selectedVehicle = customerCarsList[position] as IdentifiedVehicle
        showConfirmationDialog(selectedVehicle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails fast: missing arguments or a missing plate throw IllegalArgumentException, so
        // currentPlate is set before any dialog reads it.
        currentPlate = arguments?.getString(CURRENT_CAR_PLATE_BUNDLE_KEY)
            ?: throw IllegalArgumentException("No $CURRENT_CAR_PLATE_BUNDLE_KEY provided")

        // The category is optional and only decides which old-vehicle icon is shown.
        vehicleCategory = arguments?.getString(CURRENT_VEHICLE_CATEGORY_BUNDLE_KEY)
    }

    /**
     * The parent's handling runs first for every response; the rest of this method reacts only to
     * the plate update.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)

        if (call == updateCall) {
            hideProgressDialog()


            // If the body is missing or is not an OrderConfirmation, the progress dialog is still
            // hidden but no message is shown.
            successResponse.body()?.let {
                if (it is OrderConfirmation) {
                    // Built with the update-plate session type and kept in the field before it is
                    // displayed.
                    confirmationDialog = ConfirmationAlertDialog(
                        activity as AbstractActivity, it,
                        BaseConfirmationDialog.SessionType.UpdatePlate, false
                    )
                    displayDialog(confirmationDialog!!)

                    // The screen view is logged before the request event, and both are logged only
                    // after a confirmation was shown.
                    trackScreen(getString(R.string.stats_screen_epermit_update_plate_confirmation))
                    // track confirmation event
                    trackEvent(
                        getString(R.string.stats_category_feature), getString(R.string.stats_action_request),
                        getString(R.string.stats_label_update_plate), null
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds and shows the old-versus-new vehicle dialog; the request is only sent when the user
     * confirms.
     */
    protected fun showConfirmationDialog(selectedVehicle: IdentifiedVehicle) {
            // Nothing is shown when the fragment has no activity.
            getActivity()?.let { activity ->

                val ticketRegistrationPlate = currentPlate

                val currentVehicleCategoryString = vehicleCategory

                // The fragment's root only supplies layout parameters; the inflated view is not
                // attached to it and goes into the popup instead.
                val alertDialogView: View = activity.layoutInflater.inflate(
                    R.layout.car_replace_dialog,
                    getView() as? ViewGroup,
                    false
                )
                // Old car icon
                alertDialogView.findViewById<AppCompatImageView>(R.id.car_replace_old_car_icon)
                    ?.let {
                        // Only a TRUCK result gets the truck icon; every other category value gets
                        // the car icon.
                        if (Car.VehicleCategory.getByIdentifier(currentVehicleCategoryString) === Car.VehicleCategory.TRUCK) {
                            it.setImageDrawable(
                                UiParamsSetter.applyTintColorOnDrawable(
                                    AppCompatResources.getDrawable(
                                        it.context,
                                        R.drawable.ic_category_truck_cover
                                    ),
                                    uiParams.themeColor
                                )
                            )
                        } else {
                            it.setImageDrawable(
                                UiParamsSetter.applyTintColorOnDrawable(
                                    AppCompatResources.getDrawable(
                                        it.context,
                                        R.drawable.ic_category_car_cover
                                    ),
                                    uiParams.themeColor
                                )
                            )
                        }
                    }
                // Old car plate
                alertDialogView.findViewById<MTextView>(R.id.car_replace_old_car_plate)
                    ?.also {
                        UiParamsSetter.applyTextColor(
                            it,
                            uiParams.themeColor
                        )
                        it.text =
                            ticketRegistrationPlate
                    }
                // Tints the icon view as well as its drawable, in the theme colour.
                UiParamsSetter.applyTintColorOnImageView(
                    alertDialogView.findViewById<AppCompatImageView>(R.id.car_replace_old_car_icon),
                    uiParams.themeColor
                )
                // New car icon
                alertDialogView.findViewById<AppCompatImageView>(R.id.car_replace_new_car_icon)
                    ?.let {
                        // Makes the same icon choice for the picked vehicle, based on that
                        // vehicle's own category.
                        if (Car.VehicleCategory.getByIdentifier(selectedVehicle.category) === Car.VehicleCategory.TRUCK) {
                            it.setImageDrawable(
                                UiParamsSetter.applyTintColorOnDrawable(
                                    AppCompatResources.getDrawable(
                                        it.context,
                                        R.drawable.ic_category_truck_cover
                                    ),
                                    uiParams.themeColor
                                )
                            )
                        } else {
                            it.setImageDrawable(
                                UiParamsSetter.applyTintColorOnDrawable(
                                    AppCompatResources.getDrawable(
                                        it.context,
                                        R.drawable.ic_category_car_cover
                                    ),
                                    uiParams.themeColor
                                )
                            )
                        }
                    }
                // New car plate
                alertDialogView.findViewById<MTextView>(R.id.car_replace_new_car_plate)
                    ?.also {
                        UiParamsSetter.applyTextColor(
                            it,
                            uiParams.themeColor
                        )
                        it.text =
                            ticketRegistrationPlate
                    }
                UiParamsSetter.applyTintColorOnImageView(
                    alertDialogView.findViewById<AppCompatImageView>(R.id.car_replace_new_car_icon),
                    uiParams.themeColor
                )
                // New car plate
                alertDialogView.findViewById<MTextView>(R.id.car_replace_new_car_plate).text =
                    selectedVehicle.plate
                // Cancel gets no listener of its own, while confirm passes the picked vehicle to
                // startModifyCarPlate.
                val popup = Popup(activity, uiParams)
                popup.setTitle(R.string.parking_epermit_confirmation_alert_title)
                popup.setView(alertDialogView)
                popup.setPositiveButton(
                    R.string.general_confirm,
                    DialogInterface.OnClickListener { _, _ -> startModifyCarPlate(selectedVehicle) }
                )
                popup.setNegativeButton(R.string.general_cancel)

                displayDialog(popup)
            }

    }

    // sends the plate update request for the order given in the arguments
    fun startModifyCarPlate(vehicle: Vehicle) {
        // InitUtils prepares the order to send from the activity and the chosen vehicle.
        val order = InitUtils.initEmptyOrderToModyCarPlate(activity, vehicle)
        // Without an order number in the arguments, no request is sent and no progress dialog
        // appears.
        arguments?.getString(ORDER_NUMBER_BUNDLE_KEY)?.let { orderNumber ->
            updateCall = Rest.updatePlate(order, orderNumber)
            // Responses come back through this fragment's callback methods, where
            // onSuccessResponse matches them against updateCall.
            updateCall?.enqueue(this as Callback<OrderConfirmation>)
            // Hidden again in onSuccessResponse once the matching response arrives.
            displayProgressDialog()
        }
    }
}
