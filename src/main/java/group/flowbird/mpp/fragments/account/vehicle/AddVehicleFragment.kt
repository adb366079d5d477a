/*
 * Collects a vehicle's label, plate, plate country, US state, category and flags, and then either
 * hands the vehicle back without a server call or saves it through the REST layer. onViewCreated
 * wires the fields, and the save button calls submitForm, which validates the plate and may ask
 * the user to confirm its format before calling addVehicle. addVehicle builds savedVehicle and
 * normally starts a duplicate check. An empty or 404 result then enqueues the create call, while a
 * found duplicate opens an update popup. The fragment itself is the Retrofit callback, so
 * responses are told apart by comparing the call with actionVehicleCall and
 * checkDuplicateVehicleCall. Open members let subclasses swap the vehicle model, the request, the
 * checkbox setup and the post-save step.
 */
package group.flowbird.mpp.fragments.account.vehicle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.account.cars.VehicleCategoryFragment
import group.flowbird.mpp.account.cars.models.VehicleCategoryModel
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.CountryPickerActivity
import group.flowbird.mpp.enumeration.USState
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.fragments.vehicles.ViewVehiclesListFragment
import group.flowbird.mpp.holders.CountryHolder
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.customer.Car
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.NotIdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.Vehicle
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.utils.ApplicationUtils
import group.flowbird.mpp.validation.PlateFormatValidator
import group.flowbird.mpp.validation.validator.PlateValidator
import group.flowbird.mpp.viewInitializers.SpinnerStateInitializer
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.views.textInput.FlagSelectionInputField
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.AddVehicleFragmentSetter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Open so subclasses such as EditVehicleFragment can override the vehicle, request, checkbox and
 * post-save hooks while reusing the form and the response routing.
 */
open class AddVehicleFragment : HeaderAbstractFragment<ScreenManager>(), View.OnClickListener {
    /**
     * These look the view up on each read, so they follow the current view and return null while
     * the fragment has no view.
     */
    private val labelInputFieldLazy = viewLazy {
        view?.findViewById<TextInputFieldWithLeftImage>(
            com.parkeon.whoosh.R.id.labelInputField
        )
    }
    private val saveBtnLazy = viewLazy { view?.findViewById<Button>(R.id.actionButton) }
    private val plateInputFieldLazy = viewLazy { view?.findViewById<FlagSelectionInputField>(R.id.plateInputField) }
    private val externalTicketCheckBoxLazy =
        viewLazy { view?.findViewById<CheckBox>(com.parkeon.whoosh.R.id.externalTicketNotificationCheckBox) }
    private val notificationsLazy = viewLazy { view?.findViewById<LinearLayout>(R.id.notifications) }
    private val vehicleCategoryViewLazy = viewLazy { view?.findViewById<View>(R.id.vehicle_category) }
    /**
     * A real lazy, unlike the view lookups, so one AllCaps filter is created on first use in
     * onViewCreated and reused afterwards.
     */
    private val allCapsFilterLazy = lazy { InputFilter.AllCaps() }
    private val defaultCheckBoxLazy = viewLazy {
        view?.findViewById<CheckBox>(R.id.defaultCheckbox)
    }
    private val saveCheckBoxLazy = viewLazy {
        view?.findViewById<CheckBox>(R.id.saveCheckbox)
    }

    /**
     * Nothing is cached: value calls find every time, and isInitialized reports true even before
     * the first read.
     */
    private fun <T> viewLazy(find: () -> T): Lazy<T> = object : Lazy<T> {
        override val value: T
            get() = find()

        override fun isInitialized(): Boolean = true
    }
    private val uiSetter = AddVehicleFragmentSetter()
    /**
     * Set to true after the plate country picker returns RESULT_OK.
     */
    var resumeAfterPlateCountryChoose = false
    private lateinit var vehicleCategoryIcon: ImageView
    /**
     * Holds the disposer for the vehicle-category subscription made in onViewCreated;
     * onDestroyView invokes it and clears it, so each view keeps at most one live subscription.
     */
    private var disposeVehicleCategory: (() -> Unit)? = null

    var plateValidator: PlateValidator? = null
    /**
     * Filled in onCreate only when the "Vehicle" argument is an IdentifiedVehicle; its external
     * ticket flag seeds the checkbox in onViewCreated.
     */
    protected var vehicle: IdentifiedVehicle? = null
    /**
     * Null only when there are no arguments; Bundle.getInt returns 0 for a missing key, so
     * arguments without "VehicleListSize" still force the default checkbox on in initCheckboxes.
     */
    var vehicleListSize: Int? = null
    /**
     * Picks the analytics action on success: false for create, true for update.
     */
    private var isUpdateRequest = false
    /**
     * Built by addVehicle and sent later, once the duplicate check returns an empty list or a 404.
     */
    var savedVehicle: Vehicle? = null
    var actionVehicleCall: Call<IdentifiedVehicle>? = null
    var checkDuplicateVehicleCall: Call<List<IdentifiedVehicle>>? = null

    override val headerStringResId: Int

    /**
     * Does nothing for a null vehicle. The request comes from the getVehicleCall hook, and
     * enqueuing shows the progress dialog, with the result arriving through onSuccessResponse or
     * onUnSuccessResponse.
     */
    private fun enqueueVehicleRequest(vehicle: Vehicle?) {
        vehicle?.let {
            customer?.let {
                customer?.login?.let { login ->
                    actionVehicleCall = getVehicleCall(login, vehicle)
                }
            }
            actionVehicleCall?.let { actionVehicleCall ->
                isUpdateRequest = false
                displayProgressDialog()
                actionVehicleCall.enqueue(this as Callback<IdentifiedVehicle>)
            }
        }
    }

    /**
     * Runs for each value emitted by vehicleCategoryObservable. It stores the category identifier
     * in the layout tag, which addVehicle later reads as the category string. It needs the
     * lateinit category views, which are bound only when categories are enabled.
     */
    internal fun applyVehicleCategory(vehicleCategory: VehicleCategoryModel) {
        vehicleCategoryLayout.tag = vehicleCategory.identifier
        vehicleCategoryText.text = vehicleCategory.title
        vehicleCategoryIcon.setImageDrawable(vehicleCategory.icon)
        labelInputField?.setLeftImageResource(vehicleCategory.icon)
        uiSetter.setParams(this, uiParams)
    }

    /**
     * Does nothing while detached; the picker is started from the host activity with the given
     * request code.
     */
    fun openCountryPicker(requestCode: Int) {
        activity?.let {
            it.startActivityForResult(Intent(it, CountryPickerActivity::class.java), requestCode)
        }
    }

    /**
     * Same flow as enqueueVehicleRequest but uses Rest.updateVehicle and sets isUpdateRequest, so
     * the success event is tracked as an update.
     */
    internal fun performUpdateVehicleRequest(vehicle: IdentifiedVehicle?) {
        customer?.let {
            actionVehicleCall = Rest.updateVehicle(it.login, vehicle as IdentifiedVehicle)
            actionVehicleCall?.let { actionVehicleCall ->
                isUpdateRequest = true
                displayProgressDialog()
                actionVehicleCall.enqueue(this as Callback<IdentifiedVehicle>)
            }
        }
    }

    /**
     * Method retrieving the country code from the plate field if exists, then from the current customer and in last resort "FR"
     * to verify if it fit to "US" to display the serial state spinner.
     */
    private fun updateStateSpinnerVisibility() {
        // Example: a plate field country of "us" shows the spinner, because the check ignores
        // case; with no plate field and no customer favourite the code falls back to "FR" and
        // hides it.
        val countryCode =
            plateInputField?.countryCode ?: repository.accountRepository
                .currentCustomer?.favouriteCountryCode
        // requireView throws if the view is gone, so callers must run between onViewCreated and
        // onDestroyView.
        requireView().findViewById<Spinner>(R.id.vehicleStateSpinner).visibility =
            if (isUSCountryCode(countryCode ?: "FR")) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Does nothing until onViewCreated has set plateValidator. A plate that passes PlateValidator
     * but fails the country format check needs user confirmation, which can only be asked when the
     * host is an AbstractActivity; with any other host, such a plate is not submitted.
     */
    internal fun submitForm() {
        if (plateValidator?.validate() == true) {
            plateInputField?.let { plateField ->
                context?.let { context ->
                    if (!PlateFormatValidator(context, plateField.countryCode).valid(plateField.text)) {
                        val abstractActivity = activity
                        if (abstractActivity is AbstractActivity) {
                            val popup = Popup(abstractActivity, this.uiParams)
                            popup.setMessage(abstractActivity.getTranslatedString(R.string.parking_add_vehicle_plate_confirmation))
                            popup.setPositiveButton(R.string.general_confirm) { _, _ -> addVehicle() }
                            popup.setNegativeButton(android.R.string.no)
                            displayDialog(popup)
                        }
                    } else {
                        addVehicle()
                    }
                }
            }
        }
    }

    /**
     * Open so subclasses can change how the form becomes a request.
     */
    open fun addVehicle() {
        val vehicleLabel = labelInputField?.text
        val vehiclePlate = plateInputField?.text ?: ""
        // Same fallback order as the state spinner: plate field, then the customer's favourite
        // country, then "FR".
        val plateCountryCode =
            plateInputField?.countryCode ?: repository.accountRepository
                .currentCustomer?.favouriteCountryCode ?: "FR"
        // The tag is the identifier written by applyVehicleCategory; with categories disabled, the
        // category is always "car".
        val category = if (uiParams.isVehicleCategoryEnabled) vehicleCategoryLayout.tag as String else "car"
        // A hidden or absent default checkbox counts as not default.
        val isVehicleDefault = if (defaultCheckbox?.visibility == View.VISIBLE) defaultCheckbox?.isChecked else false
        // Only US plates carry a state, namely the abbreviation of the USState selected in the
        // spinner; every other country sends null.
        val state = if (isUSCountryCode(plateCountryCode))
                            (requireView().findViewById<Spinner>(R.id.vehicleStateSpinner).selectedItem as USState).abbreviation
                    else
                            null
        // Built through the getModifiedVehicle hook and kept for the request that follows the
        // duplicate check.
        savedVehicle = isVehicleDefault?.let {
            getModifiedVehicle(
                vehicleLabel ?: "", vehiclePlate, plateCountryCode, state,
                category,
                it,
                externalTicketCheckBox?.isChecked ?: false
            )
        }
        // When the save checkbox is visible and unchecked, nothing is sent: a local
        // IdentifiedVehicle with id 1 and default false goes straight to onSuccessVehicleAddition.
        // When the checkbox view is absent, neither branch runs.
        saveCheckbox?.let { saveCheckbox ->
            if (saveCheckbox.visibility == View.VISIBLE && !saveCheckbox.isChecked) {
                onSuccessVehicleAddition(
                    IdentifiedVehicle(
                        1,
                        vehicleLabel, vehiclePlate, plateCountryCode, state, category,
                        false,
                        externalTicketCheckBox?.isChecked ?: false
                    )
                )
            } else {
                // The duplicate lookup uses plate, plate country and category; its response is
                // matched through checkDuplicateVehicleCall.
                customer?.let {
                    checkDuplicateVehicleCall = Rest.checkDuplicateVehicle(
                        it.login,
                        vehiclePlate,
                        plateCountryCode,
                        category
                    )
                    checkDuplicateVehicleCall?.let { checkDuplicateVehicleCall ->
                        displayProgressDialog()
                        checkDuplicateVehicleCall.enqueue(this as Callback<List<IdentifiedVehicle>>)
                    }
                }
            }
        }
    }

    /**
     * Label resource for the save button, set in onViewCreated; defaults to the general save text.
     */
    open val actionButtonTextResId: Int
        get() = saveTextResId

    /**
     * Default builds a NotIdentifiedVehicle; subclasses may return another Vehicle, but it must
     * fit what their getVehicleCall casts to.
     */
    protected open fun getModifiedVehicle(
        label: String,
        plate: String,
        countryPlate: String,
        regionPlate: String?,
        category: String?,
        default: Boolean,
        externalTicketNotificationCheckBox: Boolean
    ): Vehicle? {
        return NotIdentifiedVehicle(
            label,
            plate,
            countryPlate,
            regionPlate,
            category,
            default,
            externalTicketNotificationCheckBox
        )
    }

    /**
     * The cast to NotIdentifiedVehicle matches the default getModifiedVehicle; overriding one of
     * the two without the other makes this cast fail.
     */
    protected open fun getVehicleCall(userId: String, vehicle: Vehicle): Call<IdentifiedVehicle> {
        return Rest.createVehicle(userId, vehicle as NotIdentifiedVehicle)
    }

    /**
     * Null by default, so the initial category falls back to the first vehicle type from the
     * repository.
     */
    protected open val existingVehicle: Vehicle?
        get() = null

    /**
     * With these defaults the save checkbox is hidden, so addVehicle always takes the
     * duplicate-check path.
     */
    protected open fun initCheckboxes() {
        defaultCheckbox?.visibility = View.VISIBLE
        saveCheckbox?.visibility = View.GONE

        // the first vehicle is always the default one
        if (vehicleListSize != null && vehicleListSize == 0) {
            defaultCheckbox?.isChecked = true
            defaultCheckbox?.isEnabled = false
        }
    }

    protected fun isUSCountryCode(countryCode: String): Boolean {
        // Case-insensitive, so "us" and "Us" both count as US.
        return "US".equals(countryCode, ignoreCase = true)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 28 is consumed without any action; codes not listed here go to the
        // superclass.
        when (requestCode) {
            28 -> {}
            // country picker result
            Constants.RequestCode.PLATE_COUNTRY_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                // The chosen country arrives as a serialized CountryHolder, and its isoLocale
                // becomes the plate country, which also decides whether the state spinner shows.
                val countryHolder =
                    data?.getSerializableExtra("com.parkeon-mpp.androidapp.country_label_bundle_key") as CountryHolder
                plateInputField?.let {
                    plateInputField?.countryCode = countryHolder.isoLocale
                    updateStateSpinnerVisibility()
                }
                resumeAfterPlateCountryChoose = true
                // The edit screen re-evaluates its save button after the plate country changes.
                if (this is EditVehicleFragment) {
                    this.initSaveBtnState()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    public override fun onClick(v: View?) {
        val viewId = v?.id
        // Only the vehicle-type row is handled; it opens VehicleCategoryFragment by its canonical
        // class name.
        if (viewId == com.parkeon.whoosh.R.id.llVehicleType) {
            VehicleCategoryFragment::class.java.canonicalName?.let {
                screenManager?.goToFragment(it, null, false)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        // A vehicle passed in as an IdentifiedVehicle replaces the plate country chosen in init
        // with its own countryPlate, which onViewCreated then pushes into the plate field.
        val vehicle = arguments?.getSerializable("Vehicle")
        vehicleListSize = arguments?.getInt("VehicleListSize")
        if (vehicle is IdentifiedVehicle) {
            this.vehicle = vehicle
            // the selected country
            plateCountryCode = vehicle.countryPlate
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, so the fragment manager adds the view itself.
        return inflater.inflate(R.layout.add_vehicle_fragment, container, false)
    }

    override fun getTrackScreenNameResId(): Int {
        return 0
    }

    /**
     * Create and update results hide the progress dialog, track an analytics event with the add or
     * update action, and finish through onSuccessVehicleAddition. For the duplicate check, a
     * non-empty list offers to update the first match through a popup, and an empty list proceeds
     * with the create call for savedVehicle.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        if (call == actionVehicleCall) {
            hideProgressDialog()
            if (successResponse.body() is IdentifiedVehicle) {
                val category = getString(R.string.firebase_analytics_categpry_user)
                val action: String = if (isUpdateRequest) {
                    getString(R.string.firebase_analytics_action_update_vehicle)
                } else {
                    getString(R.string.firebase_analytics_action_add_vehicle)
                }
                trackEvent(category, action)
                onSuccessVehicleAddition(successResponse.body() as IdentifiedVehicle)
            }
        } else if (call == checkDuplicateVehicleCall) {
            val vehicles = successResponse.body() as List<IdentifiedVehicle?>
            if (vehicles.isNotEmpty()) {
                val duplicateVehicle = vehicles[0]
                context?.let {
                    val updatePopup = Popup(requireContext(), this.uiParams)
                    updatePopup.setMessage(R.string.my_account_vehicles_edit_duplicate_warning_message_text)
                    updatePopup.setPositiveButton(R.string.general_ok, UpdateVehicleClickListener(updatePopup, this, duplicateVehicle as IdentifiedVehicle))
                    updatePopup.setNegativeButton(R.string.general_cancel)
                    displayDialog(updatePopup)
                }
            } else {
                enqueueVehicleRequest(savedVehicle)
            }
        }
    }

    /**
     * Asks any ViewVehiclesListFragment in the fragment manager to reload its vehicles, then
     * closes this screen with a back press.
     */
    protected open fun onSuccessVehicleAddition(vehicle: IdentifiedVehicle) {

        fragmentManager?.fragments?.find {
            it is ViewVehiclesListFragment
        }?.let {
            (it as ViewVehiclesListFragment).requestVehicles()
        }

        this.activity?.onBackPressed()
    }

    /**
     * Create and update errors are mapped through vehicleCreateErrors. A 404 from the duplicate
     * check means no duplicate, so the create call proceeds, and every other error goes to the
     * superclass.
     */
    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        if (call == actionVehicleCall) {
            displayMessage(
                UserErrorProvider.getUserErrorMessageResID(
                    unSuccessResponse,
                    vehicleCreateErrors
                )
            )
        } else if (call == checkDuplicateVehicleCall) {
            if (unSuccessResponse.code() == 404) {
                enqueueVehicleRequest(savedVehicle)
            } else {
                super.onUnSuccessResponse(call, unSuccessResponse)
            }
        } else {
            super.onUnSuccessResponse(call, unSuccessResponse)
        }
    }

    /**
     * All form setup runs only when a customer is logged in; the external ticket section below
     * runs in either case.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        customer?.let { customer ->
            plateInputField?.let {
                plateInputField?.countryCode = plateCountryCode

                plateInputField?.setOnFlagClickListener { openCountryPicker(Constants.RequestCode.PLATE_COUNTRY_REQUEST_CODE) }
                // When the current customer's favourite country is exactly "US", spaces and
                // hyphens are stripped, so "AB 12-3" becomes "AB123". The watcher is removed
                // around setText so the rewrite does not trigger itself, and the cursor is moved
                // to the end.
                plateInputField?.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val text = plateInputField?.text ?: ""
                        val customer =
                            repository.accountRepository.currentCustomer
                        val customerFavoriteCountryCode = customer?.favouriteCountryCode
                        // American vehicles does not manage spaces or tiret in vehicle plates
                        if ("US" == customerFavoriteCountryCode &&
                            (text.indexOf(" ") != -1 ||
                                    text.indexOf("-") != -1)
                        ) {
                            plateInputField?.removeTextChangedListener(this)
                            plateInputField?.setText(text.replace("[ -]".toRegex(), ""))
                            plateInputField?.setEndSelection()
                            plateInputField?.addTextChangedListener(this)
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun afterTextChanged(s: Editable?) {}
                })

                // submitForm cannot pass until this validator exists.
                plateValidator = PlateValidator(it)
                ApplicationUtils.addInputFilter(plateInputField?.editText, allCapsFilterLazy.value)
            }
            context?.let {
                // Fills the state spinner for this customer; updateStateSpinnerVisibility then
                // decides whether it shows.
                val spinner = requireView().findViewById<Spinner>(R.id.vehicleStateSpinner)
                SpinnerStateInitializer(it, customer, spinner)
            }

            updateStateSpinnerVisibility()

            if (uiParams.isVehicleCategoryEnabled) {
                // These lateinit views must be bound before subscribing, because
                // applyVehicleCategory writes to them on every emission.
                vehicleCategoryLayout = requireView().findViewById(R.id.llVehicleType)
                vehicleCategoryText = requireView().findViewById(R.id.tvVehicleType)
                vehicleCategoryIcon = requireView().findViewById(R.id.imgVehicleType)

                val vehicleCategory = repository.accountRepository.vehicleCategoryObservable
                // map is used only for its side effect; each emitted category is applied to the
                // views.
                val vehicleCategorySubscription = vehicleCategory.map { applyVehicleCategory(it) }.subscribe()
                disposeVehicleCategory = { vehicleCategorySubscription.dispose() }

                // Initial category, in order: an identifier already in the layout tag, falling
                // back to CAR if unknown; then the existing vehicle's category, or "car"; then the
                // first vehicle type from the repository.
                val vehicleCategoryDataModel = when {
                    vehicleCategoryLayout.tag != null -> {
                        Car.VehicleCategory.getDataModel(context, vehicleCategoryLayout.tag as String)
                            ?: Car.VehicleCategory.getDataModel(context, Car.VehicleCategory.CAR)
                    }
                    else -> {
                        when (val existingVehicle = existingVehicle) {
                            is IdentifiedVehicle -> Car.VehicleCategory.getDataModel(
                                context,
                                existingVehicle.category ?: "car"
                            )
                            is NotIdentifiedVehicle -> Car.VehicleCategory.getDataModel(
                                context,
                                existingVehicle.category ?: "car"
                            )
                            else -> {
                                repository.accountRepository.getVehicleTypes(context, uiParams)[0]
                            }
                        }
                    }
                }

                if (vehicleCategoryDataModel != null) {
                    repository.accountRepository.setVehicleCategory(vehicleCategoryDataModel)
                }

                vehicleCategoryLayout.setOnClickListener(this)
            } else {
                // With categories disabled, the lateinit category views stay unset, so any code
                // that reads them must first check isVehicleCategoryEnabled, as addVehicle does.
                vehicleCategoryViewLazy.value?.visibility = View.GONE
            }
            saveBtn?.let {
                // Uses actionButtonTextResId, so subclasses can relabel the button without
                // touching this setup.
                saveBtn?.text = getTranslatedString(actionButtonTextResId)
                saveBtn?.setOnClickListener { submitForm() }
            }

            // Runs last, after the fields and the save button are wired.
            initCheckboxes()
        }

        // external ticket notification
        if (uiParams.isInteroperabilityEnabled) {
            notificationsLazy.value?.visibility = View.VISIBLE
            // Starts unchecked when no vehicle was passed in.
            externalTicketCheckBox?.isChecked = vehicle?.isExternalTicketNotification ?: false
        } else {
            notificationsLazy.value?.visibility = View.GONE
        }

        // Applies uiParams to the views again after visibility changes, as applyVehicleCategory
        // also does.
        uiSetter.setParams(this, uiParams)
    }

    /**
     * These getters query the view on every read and return null when the fragment has no view.
     */
    private val externalTicketCheckBox: CheckBox?
        get() = externalTicketCheckBoxLazy.value

    protected val defaultCheckbox: CheckBox?
        get() = defaultCheckBoxLazy.value

    protected val labelInputField: TextInputFieldWithLeftImage?
        get() = labelInputFieldLazy.value

    protected val plateInputField: FlagSelectionInputField?
        get() = plateInputFieldLazy.value

    protected val saveBtn: Button?
        get() = saveBtnLazy.value

    protected val saveCheckbox: CheckBox?
        get() = saveCheckBoxLazy.value

    /**
     * Disposes the category subscription before the view is torn down, so no emission writes to
     * detached views.
     */
    override fun onDestroyView() {
        disposeVehicleCategory?.invoke()
        disposeVehicleCategory = null
        super.onDestroyView()
    }

    private val saveTextResId: Int
    protected lateinit var vehicleCategoryLayout: View
    protected lateinit var vehicleCategoryText: TextView
    var plateCountryCode: String

    val customer: CustomerModel?

    init {
        // Injection runs before the lines below read repository and uiParams.
        ApplicationParkeon.getRootComponent().inject(this)
        headerStringResId = R.string.my_account_vehicles_add_title
        customer = repository.accountRepository.currentCustomer
        saveTextResId = R.string.general_save
        // Prefers the customer's favourite country, then the configured default; onCreate may
        // still replace it with the passed vehicle's countryPlate.
        plateCountryCode = customer?.favouriteCountryCode ?: uiParams.defaultFavouriteCountry
    }

    companion object {
        /**
         * Maps the exact error body text to a message resource; onUnSuccessResponse hands this map
         * to UserErrorProvider for create and update failures.
         */
        val vehicleCreateErrors: Map<String, Int> = mapOf(
            "{\"error\":\"@plate should contain only alphabetical characters and numbers.\"}" to R.string.parking_vehicle_error_plate_invalid_character
        )
    }
}
