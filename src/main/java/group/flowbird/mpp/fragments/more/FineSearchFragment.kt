/*
 * Lets the user look up a parking fine by city, fine number and vehicle plate, then asks the
 * server to create a fine order and passes the resulting order to the hosting payment activity.
 * The selected city, fine number and vehicle live in the account repository's fine search data,
 * which survives view recreation and is rebuilt from the server's park facility list when absent.
 * Choosing a city either opens that city's external link in the browser or installs a prefix-aware
 * watcher on the fine number field and enables input. Server replies arrive through the inherited
 * response callbacks and are told apart by comparing each call with the stored facility and order
 * calls; after facilities load, the customer's first returned vehicle is fetched and shown.
 */
package group.flowbird.mpp.fragments.more

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.fine.FinePaymentActivity
import group.flowbird.mpp.forfeit.FineScreenManager
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.fragments.vehicles.OnVehiclePickListener
import group.flowbird.mpp.model.customer.Car
import group.flowbird.mpp.model.pojo.Order
import group.flowbird.mpp.model.pojo.searchFields.FineSearchData
import group.flowbird.mpp.model.pojo.searchFields.ParkFacility
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.rest.FinesErrorProvider
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.utils.InitUtils
import group.flowbird.mpp.views.textInput.PickInputField
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import group.flowbird.mpp.views.util.FPSNumberTextWatcher
import group.flowbird.mpp.views.util.VehiclePlateTextWatcher
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.FineSearchFragmentSetter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also receives picked vehicles from the vehicle picker through onVehiclePick.
 */
open class FineSearchFragment : HeaderAbstractFragment<FineScreenManager>(), OnVehiclePickListener {

    /**
     * Set only when the host is a FinePaymentActivity; otherwise it stays null and goToFineSummary
     * does nothing.
     */
    private var paymentActivity: FinePaymentActivity? = null
    /**
     * Assigned only in onStart when no search data exists, so readers must check isInitialized
     * first.
     */
    private lateinit var parkFacilityCall: Call<List<ParkFacility>>
    /**
     * Kept so the response callbacks can recognise the fine order reply among all calls the
     * fragment receives.
     */
    private var fineOrderCall: Call<Order>? = null
    private var vehicleObserver: DisposableSingleObserver<List<IdentifiedVehicle>>? = null
    /**
     * Kept so the previous prefix watcher can be removed before a new city's watcher is added.
     */
    private var fpsNumberWatcher: FPSNumberTextWatcher? = null
    private val setterLazy: Lazy<FineSearchFragmentSetter> =
        lazy { FineSearchFragmentSetter() }
    /**
     * These are getters, so each access builds a fresh Lazy and repeats findViewById against the
     * current view; they yield null before the view exists or after it is destroyed.
     */
    private val cityPickFieldLazy: Lazy<PickInputField?> get() =
        lazy<PickInputField?> { view?.findViewById(R.id.cityPickInputField) }

    private val pickVehicleButtonLazy: Lazy<ImageView?> get() =
        lazy { view?.findViewById(R.id.pickVehicleImageButton) }

    private val vehicleFieldLazy: Lazy<TextInputFieldWithLeftImage?> get() =
        lazy { view?.findViewById(R.id.vehicleTextInputField) }

    private val fpsNumberFieldLazy: Lazy<TextInputFieldWithLeftImage?> get() =
        lazy { view?.findViewById(R.id.fpsNumberTextInputField) }

    private val findButtonLazy: Lazy<Button?> get() =
        lazy { view?.findViewById(R.id.findButton) }

    /**
     * Read through to the repository on each access; null means facilities are not loaded yet or
     * the data was reset.
     */
    private val fineSearchData: FineSearchData? get() = repository.accountRepository.fineSearchData

    override val headerStringResId: Int
        get() = R.string.general_fps_navigation_menu

    override fun getTrackScreenNameResId(): Int
        = R.string.stats_screen_fine_search

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is FinePaymentActivity) {
            paymentActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a fresh creation clears the data, so a restored fragment keeps the previous search.
        if (savedInstanceState == null) {
            resetFineSearchData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fps_search_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the vehicle request from updating the screen after the fragment is gone.
        vehicleObserver?.dispose()
    }

    override fun onDetach() {
        paymentActivity = null
        super.onDetach()
    }

    override fun onStart() {
        super.onStart()

        // Without search data the facility list is fetched; with it the fields are filled again
        // without a network call.
        if (fineSearchData == null) {
            displayProgressDialog()

            parkFacilityCall = Rest.getParkFacilityWithFPSPayment()
            // The fragment itself is the callback, so replies come back through onSuccessResponse
            // and onUnSuccessResponse.
            parkFacilityCall.enqueue(this as Callback<List<ParkFacility>>)
        } else {
            populateFromSearchData()
        }
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        val body = successResponse.body()

        when {
            // Reading an unassigned lateinit property throws, hence the isInitialized check before
            // comparing calls.
            this::parkFacilityCall.isInitialized && call == parkFacilityCall -> {
                if (body != null) {
                    // A body that is not a facility list becomes an empty list, leaving the city
                    // picker empty.
                    @Suppress("UNCHECKED_CAST")
                    repository.accountRepository.fineSearchData =
                        FineSearchData(body as? List<ParkFacility> ?: emptyList())
                    populateFromSearchData()
                }
                // Runs even when the facility body was null, so a saved vehicle can still fill the
                // vehicle field once search data exists.
                loadVehicle()
            }

            // The progress dialog is hidden whether or not the body is an Order.
            call == fineOrderCall -> {
                if (body is Order) {
                    goToFineSummary(body)
                }
                hideProgressDialog()
            }
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        super.onUnSuccessResponse(call, unSuccessResponse)

        // Only fine order failures are handled here; other calls are left to the superclass.
        if (call == fineOrderCall) {
            hideProgressDialog()

            // A missing error message becomes an empty string, so the prefix check below is a
            // plain no-match.
            val message = UserErrorProvider.getResponseErrorBodyMessage(unSuccessResponse) ?: ""
            // A 404 or an "unknown fine" error body means the entered reference does not exist
            val messageId = if (unSuccessResponse.code() == 404 || message.startsWith(
                    "<error>Unknown /tm/app.example/fines/"
                )
            ) {
                R.string.fps_error_unknown_reference_message
            } else {
                // Fine-specific error mapping is tried first, then the generic mapping for order
                // creation errors.
                FinesErrorProvider(message).getUserMessageResId()
                    ?: UserErrorProvider.getUserErrorMessageResID(
                        message,
                        unSuccessResponse.code(),
                        Constants.ORDER_CREATE_ERRORS
                    )
            }

            displayMessage(messageId)
        }
    }

    override fun onVehiclePick(identifiedVehicle: IdentifiedVehicle) {
        updateVehicle(identifiedVehicle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // White-branding parameters are applied before the listeners are wired.
        setterLazy.value.setParams(this, uiParams)

        getCityPickField()?.let {
            val selectionListener = SelectionListener()
            it.onSelectionListener = selectionListener
        }

        pickVehicleButtonLazy.value?.setOnClickListener(VehiclePickClickListener(this))

        // The same watcher instance is handed to the find button listener.
        val vehicleTextWatcher = VehiclePlateTextWatcher(this)
        getVehicleInputField()?.let { vehicleInputField ->
            vehicleInputField.addTextChangedListener(vehicleTextWatcher)

            findButtonLazy.value?.setOnClickListener(
                FineSearchClickListener(
                    vehicleInputField,
                    this,
                    vehicleTextWatcher
                )
            )
        }
    }

    protected open fun goToFineSummary(result: Order) {
        paymentActivity?.onFineOrderCreated(result.id, result.fineResponse)
    }

    /**
     * Builds the fine order XML, defaulting a missing vehicle category to the car identifier, and
     * stores the call so its reply can be matched.
     */
    internal fun callFineOrderCreate(
        fineLegalId: String,
        vehiclePlate: String?,
        vehicleCountry: String,
        vehicleCategory: String?,
        parkFacilityId: String
    ) {
        val fineOrderXML = InitUtils.initEmptyFineOrderXML(
            fineLegalId,
            vehiclePlate,
            vehicleCountry,
            vehicleCategory ?: Car.VehicleCategory.CAR.identifier,
            parkFacilityId
        )
        fineOrderCall = Rest.fineOrderCreate(fineOrderXML)
        // Nothing is enqueued and no dialog is shown if no call was created.
        fineOrderCall?.let {
            it.enqueue(this as Callback<Order>)
            displayProgressDialog()
        }
    }

    // The fine number without any whitespace
    internal fun getInsertedFineLegalId(): String =
        getFpsNumberInputField()?.text?.replace(Regex("\\s"), "") ?: ""

    /**
     * Clearing the search data and the picker selection means that, when the user returns, onStart
     * finds no data and reloads the facility list.
     */
    private fun openUrlInBrowser(url: String) {
        resetFineSearchData()

        getCityPickField()?.setSelection(-1)

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        activity?.startActivity(intent)
    }

    /**
     * For a prefix "123" the field becomes "123 " with the cursor at its end; cities without a
     * prefix leave the field and watcher untouched.
     */
    private fun updateSelectedCityPrefix(parkFacility: ParkFacility) {
        parkFacility.finePrefixId?.let { prefixId ->
            getFpsNumberInputField()?.let { fpsNumberField ->
                fpsNumberWatcher?.let { watcher ->
                    fpsNumberField.removeTextChangedListener(watcher)
                }

                fpsNumberWatcher = FPSNumberTextWatcher(
                    this@FineSearchFragment,
                    fpsNumberField,
                    prefixId
                )
                // Only one prefix watcher is attached at a time because the previous one was
                // removed above.
                fpsNumberField.addTextWatcher(fpsNumberWatcher!!)
                fpsNumberField.setText("$prefixId ")
                fpsNumberField.setEndSelection()
            }
        }
    }

    /**
     * Picker values are the facility names in list order, so a picker index is also an index into
     * parkFacilityList.
     */
    private fun populateFromSearchData() {
        fineSearchData?.let { fineSearchData ->
            val cityFacilityArray: Array<String> =
                fineSearchData.parkFacilityList.map { it.name }.toTypedArray()

            val selectedCityIndex: Int? = fineSearchData.parkFacilityIndex

            getCityPickField()?.let {
                it.setSelectionValues(cityFacilityArray)

                if (selectedCityIndex != null) {
                    it.setSelection(selectedCityIndex)
                }
            }

            getFpsNumberInputField()?.setText(fineSearchData.fineLegalIdNumber)

            // Passing null redraws the vehicle field from the stored data without changing it.
            updateVehicle(null)
        }
    }

    /**
     * Without a current customer or login no request is made; the request runs on the io scheduler
     * and reports back on the main thread.
     */
    private fun loadVehicle() {
        repository.accountRepository.currentCustomer?.let {
            it.login?.let { login ->
                vehicleObserver = Rest.getVehiclesObservable(login, 1, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<List<IdentifiedVehicle>>() {
                        override fun onStart() {
                            displayProgressDialog()
                        }

                        override fun onSuccess(vehicles: List<IdentifiedVehicle>) {
                            hideProgressDialog()
                            // An empty list yields null, which keeps the stored vehicle and only
                            // refreshes the field.
                            updateVehicle(vehicles.getOrNull(0))
                        }

                        // A failure is only logged; the vehicle field keeps its previous content.
                        override fun onError(throwable: Throwable) {
                            hideProgressDialog()
                            throwable.printStackTrace()
                        }
                    })
            }
        }
    }

    /**
     * A non-null vehicle overwrites plate, category and country in the search data; the plate is
     * then shown and the category icon is tinted with the theme colour. Without search data
     * nothing happens.
     */
    fun updateVehicle(identifiedVehicle: IdentifiedVehicle?) {
        fineSearchData?.let { fineSearchData ->
            identifiedVehicle?.let {
                fineSearchData.vehiclePlate = it.plate
                fineSearchData.vehicleCategory = it.category
                fineSearchData.vehicleCountry = it.countryPlate
            }

            getVehicleInputField()?.let { vehicleInputField ->
                vehicleInputField.setText(fineSearchData.vehiclePlate)

                activity?.let { activity ->
                    val newDrawable = UiParamsSetter.applyTintColorOnDrawable(
                        AppCompatResources.getDrawable(
                            activity,
                            resHelper.getVehicleIconId(null, fineSearchData.vehicleCategory)
                        ),
                        uiParams.themeColor
                    )
                    vehicleInputField.setLeftImageResource(newDrawable)
                }
            }
        }
    }

    fun checkFindButtonEnability() {
        // The raw field length counts spaces, so the text must be exactly 31 characters; 30 or 32
        // characters leave the button disabled.
        val isFPSNumberValid = (getFpsNumberInputField()?.text?.length ?: 0) == FULL_FINE_LENGTH
        val isVehicleValid = ((getVehicleInputField()?.text?.length ?: 0) > 0)
        findButtonLazy.value?.isEnabled = isFPSNumberValid && isVehicleValid
    }

    /**
     * Dropping the data makes the next onStart reload the facility list.
     */
    fun resetFineSearchData() {
        repository.accountRepository.fineSearchData = null
    }

    private fun getCityPickField(): PickInputField? = cityPickFieldLazy.value
    private fun getFpsNumberInputField(): TextInputFieldWithLeftImage? = fpsNumberFieldLazy.value
    private fun getVehicleInputField(): TextInputFieldWithLeftImage? = vehicleFieldLazy.value

    /**
     * Index -1 means no city, which disables the fine number, vehicle field and vehicle picker; a
     * city with an external link also leaves them disabled after opening the browser.
     */
    private inner class SelectionListener : PickInputField.OnSelectionListener {
        override fun onSelect(index: Int) {
            var enable = false

            if (index > -1) {
                fineSearchData?.let { fineSearchData ->
                    fineSearchData.parkFacilityIndex = index

                    // The index is valid because the picker values were built from this same list.
                    val parkFacility: ParkFacility = fineSearchData.parkFacilityList[index]

                    // Cities with an external payment link are handled in the browser
                    parkFacility.fpsPaymentExternalLink?.let { externalLink ->
                        openUrlInBrowser(externalLink)
                    } ?: kotlin.run {
                        updateSelectedCityPrefix(parkFacility)
                        enable = true
                    }
                }
            }

            getFpsNumberInputField()?.setEnabled(enable)
            getVehicleInputField()?.setEnabled(enable)
            pickVehicleButtonLazy.value?.let { button ->
                button.isClickable = enable
                button.isFocusable = enable
            }
        }
    }

    companion object {
        const val FULL_FINE_LENGTH = 31
        const val DEFAULT_VEHICLE_COUNTRY_CODE = "FR"
    }
}
