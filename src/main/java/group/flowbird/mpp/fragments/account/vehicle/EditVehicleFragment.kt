/*
 * Edits an existing vehicle on the add-vehicle screen. onViewCreated fills the fields from
 * vehicle, then wires listeners on the text fields and the state spinner that rerun
 * initSaveBtnState, which enables saving only when some field differs from the stored vehicle.
 * getModifiedVehicle and getVehicleCall override the base class so that the form values are
 * written into that same vehicle object and sent as an update, not as a new vehicle. The trash
 * menu item opens a confirmation popup. A delete stores its request in deleteCall so
 * onSuccessResponse can recognise that response, hide the progress dialog and finish as after a
 * save.
 */
package group.flowbird.mpp.fragments.account.vehicle

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.content.res.AppCompatResources
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.USState
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.Vehicle
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.model.MCheckBox
import group.flowbird.mpp.views.Popup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditVehicleFragment : AddVehicleFragment() {

    companion object {
        const val VehicleBundleKey = "Vehicle"
        const val VehicleListSizeBundleKey = "VehicleListSize"
    }

    override val headerStringResId = R.string.my_account_vehicles_edit_title

    /**
     * Kept so that onSuccessResponse can tell the delete response apart from other responses
     * handled by the same callback.
     */
    private var deleteCall: Call<Void>? = null

    @JvmField val setSaveBtnStateListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Disable Submit Button as long as no field are modified
            initSaveBtnState()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Required because of the TextWatcher implement
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Required because of the TextWatcher implement
        }
    }

    // This initialize the save button state examining if one field is
    // different from the vehicle details.
    // If all the fields are equal the save button is disabled.
    // Otherwise the save button is enabled.
    fun initSaveBtnState() {
        // If the view or the vehicle is missing, the method returns early and the button keeps its
        // current state.
        val saveBtn = saveBtn ?: return
        val vehicle = vehicle ?: return
        // Every compared field must match for isUnchanged to hold. For example, if all values are
        // equal but the default checkbox is now ticked, isUnchanged is false and the button is
        // enabled. The spinner's item is only read when its selected position is below the adapter
        // count; otherwise null is compared with regionPlate.
        val isUnchanged = vehicle.plate == plateInputField?.text &&
                vehicle.nullIfFalseLabel == labelInputField?.text &&
                vehicle.countryPlate == plateInputField?.countryCode &&
                vehicle.regionPlate == stateSpinner?.takeIf { it.selectedItemPosition < it.count  }?.selectedItem?.let { (it as USState).abbreviation } &&
                uiParams.isVehicleCategoryEnabled && vehicle.category == vehicleCategoryLayout.tag &&
                vehicle.default == defaultCheckbox?.isChecked &&
                vehicle.isExternalTicketNotification == view?.findViewById<MCheckBox>(R.id.externalTicketNotificationCheckBox)?.isChecked

        saveBtn.isEnabled = !isUnchanged

    }

    private val stateSpinner: Spinner?
        get() = view?.findViewById(com.parkeon.whoosh.R.id.vehicleStateSpinner)

    /**
     * Writes the form values into the edited vehicle object itself and returns that object, or
     * null when no vehicle is set.
     */
    override fun getModifiedVehicle(label: String, plate: String, countryPlate: String, regionPlate: String?, category: String?, default: Boolean, externalTicketNotificationCheckBox: Boolean) : Vehicle? {
        val vehicle = this.vehicle
        vehicle?.let { veh ->
            veh.nullIfFalseLabel = label
            veh.plate = plate
            veh.countryPlate = countryPlate
            veh.regionPlate = regionPlate
            vehicle.category = category
            vehicle.default = default
            vehicle.isExternalTicketNotification = externalTicketNotificationCheckBox
        }

        return this.vehicle
    }

    /**
     * Gives the base class the vehicle being edited.
     */
    override val existingVehicle: Vehicle? get() {
        return vehicle
    }

    override fun getVehicleCall(customerId: String, vehicle: Vehicle) : Call<IdentifiedVehicle> {
        // The cast requires the edited vehicle to be an IdentifiedVehicle; any other Vehicle type
        // throws ClassCastException.
        return Rest.updateVehicle(customerId, vehicle as IdentifiedVehicle)
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        return when (item.itemId) {
            // The item id is the drawable resource id, which matches the id given to menu.add in
            // onPrepareOptionsMenu.
            R.drawable.ic_trash_can_cover -> {
                context?.let {
                    Popup(it, uiParams).run {
                        setMessage(R.string.my_account_cars_confirm_remove_car_message)
                        setPositiveButton(R.string.general_confirm, DeleteVehicleConfirmListener(this@EditVehicleFragment))
                        setNegativeButton(R.string.general_cancel)
                        displayDialog(this)
                    }
                }
                // The event is reported as handled even when context is null and no popup is
                // shown.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun performDeleteVehicleRequest() {
        val customer = customer ?: return
        val vehicle = vehicle ?: return
        // The call is stored before it is enqueued so that it is already in place when the
        // response arrives.
        deleteCall = Rest.deleteVehicle(customer.login, vehicle.id)
        deleteCall?.let {
            // The fragment itself acts as the callback.
            it.enqueue(this as Callback<Void>)
            // This dialog is hidden in the delete branch of onSuccessResponse.
            displayProgressDialog()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val context = context

        if (context != null) {
            var deleteIcon = AppCompatResources.getDrawable(context, R.drawable.ic_trash_can_cover)
            // If the app drawable cannot be loaded, the platform delete icon is used instead.
            if (deleteIcon == null)
                deleteIcon = AppCompatResources.getDrawable(context, android.R.drawable.ic_menu_delete)

            // The icon is tinted to the navigation bar action colour so it matches the toolbar.
            deleteIcon!!.setColorFilter(uiParams.navBarActionColor, PorterDuff.Mode.SRC_ATOP)

            menu.add(0, R.drawable.ic_trash_can_cover, 0, getTranslatedString(R.string.my_account_vehicles_delete_button)).apply {
                setIcon(deleteIcon)
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        // The base handling runs first, before the delete-specific steps.
        super.onSuccessResponse(call, successResponse)

        when (call) {
            // After a successful delete the list behind is refreshed and the screen closes by going
            // back, as after a save.
            deleteCall -> {
                trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_delete_vehicle))
                hideProgressDialog()
                vehicle?.let { onSuccessVehicleAddition(it) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vehicle?.run {
            plateInputField?.setText(plate)

            // The region is only restored for US plates. setSelection uses the USState ordinal as
            // the spinner position, so the spinner must list the states in enum order.
            if (isUSCountryCode(countryPlate)) {
                val state = USState.valueOfAbbreviation(this.regionPlate)
                stateSpinner?.setSelection(state.ordinal)
            }

            labelInputField?.setText(this.nullIfFalseLabel)
            defaultCheckbox?.isChecked = this.default
        }

        // Removing the shared watcher before adding it keeps it from being registered twice when
        // the view is set up again.
        plateInputField?.apply {
            removeTextChangedListener(setSaveBtnStateListener)
            addTextWatcher(setSaveBtnStateListener)
        }

        labelInputField?.apply {
            removeTextChangedListener(setSaveBtnStateListener)
            addTextWatcher(setSaveBtnStateListener)
        }

        plateInputField?.apply {
            removeTextChangedListener(setSaveBtnStateListener)
            addTextWatcher(setSaveBtnStateListener)
        }

        // Choosing a state changes no text, so the watcher's callback is called directly to rerun
        // the comparison.
        stateSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                setSaveBtnStateListener.afterTextChanged(null)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {/* NOOP */}

        }

        // The category text is only watched when the category feature is enabled.
        if (uiParams.isVehicleCategoryEnabled) {
            vehicleCategoryText.apply {
                removeTextChangedListener(setSaveBtnStateListener)
                addTextChangedListener(setSaveBtnStateListener)
            }
        }

        defaultCheckbox?.setOnCheckedChangeListener(VehicleDefaultCheckedListener(0, this))
        this.view?.findViewById<MCheckBox>(R.id.externalTicketNotificationCheckBox)?.setOnCheckedChangeListener(VehicleDefaultCheckedListener(1, this))

        // Runs once after the fields are filled, so the button starts disabled while the form
        // still matches the vehicle.
        initSaveBtnState()
    }


}
