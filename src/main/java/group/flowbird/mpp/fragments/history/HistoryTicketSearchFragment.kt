/*
 * Shows the filter form for the parking history search and copies the chosen filters into
 * HistoryHelper when a search is submitted. The first time a view is created, it fetches the
 * customer's cars, park facilities and payment accounts, fills the pick fields from the response
 * and caches the lists in HistoryHelper, so later views skip the request. Search and reset both
 * store the field values, refresh the HistoryListFragment nested inside MySessionsFragment, and
 * then go back. The field lookups are lazy, so they must first be read after the view exists.
 */
package group.flowbird.mpp.fragments.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.fragments.offstreet.my_sessions.MySessionsFragment
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.pojo.searchFields.Car
import group.flowbird.mpp.model.pojo.searchFields.ParkFacility
import group.flowbird.mpp.model.pojo.searchFields.PaymentAccount
import group.flowbird.mpp.model.pojo.searchFields.SearchFields
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.ticketSearch.DatePickInputField
import group.flowbird.mpp.ticketSearch.ListPickInputField
import group.flowbird.mpp.ticketSearch.OrderKind
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.HistoryTicketSearchFragmentSetter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

class HistoryTicketSearchFragment :
        HeaderAbstractFragment<ScreenManager>() {

    /**
     * Kept so that onSuccessResponse can tell the search-fields response apart from other calls
     * handled by the same callback.
     */
    private var ticketSearchCall: Call<SearchFields>? = null

    override fun getTrackScreenNameResId(): Int = 0
    override val headerStringResId = R.string.parkings_history_search_label

    val fragmentUiParamsBehaviour = HistoryTicketSearchFragmentSetter()
    /**
     * The first read caches the lookup result, so a read before onViewCreated would cache null for
     * good.
     */
    private val fromDateField by lazy { view?.findViewById<DatePickInputField>(R.id.fromDateInputField) }
    private val toDateField by lazy { view?.findViewById<DatePickInputField>(R.id.toDateInputField) }
    private val vehicleField by lazy { view?.findViewById<ListPickInputField<Car>>(R.id.vehiclePickField) }
    private val cityField by lazy { view?.findViewById<ListPickInputField<ParkFacility>>(R.id.cityPickField) }
    private val cardField by lazy { view?.findViewById<ListPickInputField<PaymentAccount>>(R.id.cardPickField) }
    private val kindField by lazy { view?.findViewById<ListPickInputField<OrderKind>>(R.id.kindPickField) }
    private val searchButton by lazy { view?.findViewById<Button>(R.id.searchButton) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history_ticket_search, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.history_search_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Reset clears every filter, sets the end date to now, marks the search as default and
            // submits. The list is therefore refreshed and the screen closes.
            R.id.reset -> {
                HistoryHelper.isDefaultSearch = true
                fromDateField?.selectedValue = null
                toDateField?.selectedValue = Date()
                vehicleField?.selectedValue = null
                cityField?.selectedValue = null
                cardField?.selectedValue = null
                kindField?.selectedValue = null
                submitSearch()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Handles only the search-fields call. Its dialog is hidden here, after onViewCreated showed
     * it.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        if (call == ticketSearchCall) {
            hideProgressDialog()
            (successResponse.body() as? SearchFields)?.also {
                // The fresh lists replace the field contents with no selection. They are then
                // cached and the flag is set, so the request is not sent again.
                restoreFieldValues(it.data.car, null, it.data.parkFacility, null, it.data.paymentAccount, null, null)
                HistoryHelper.searchFieldRequestPerformed = true
                HistoryHelper.cars = it.data.car
                HistoryHelper.parkFacilities = it.data.parkFacility
                HistoryHelper.paymentAccounts = it.data.paymentAccount
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        (activity as NoTitleActivity?)?.setDefaultToolbar(view.findViewById<Toolbar>(R.id.toolbar))
        // Each date mode is set before the stored date is shown in its field.
        fromDateField?.apply {
            datePickMode = DatePickInputField.DatePickMode.START_OF_DAY
            selectedValue = HistoryHelper.fromDate
        }
        toDateField?.apply {
            datePickMode = DatePickInputField.DatePickMode.END_OF_DAY
            selectedValue = HistoryHelper.toDate
        }
        // Runs only when no earlier request has loaded the lists and there is a current customer
        // with a login. The progress dialog shows once the call is queued.
        if (!HistoryHelper.searchFieldRequestPerformed) {
            repository.accountRepository.currentCustomer?.apply {
                this.login?.let { login ->
                    val call = Rest.getTicketSearchFields(login)
                    ticketSearchCall = call
                    call?.run {
                        enqueue(this@HistoryTicketSearchFragment as Callback<SearchFields>)
                        displayProgressDialog()
                    }
                }
            }
        }
        // Fills the fields from the cached lists and selections. Before the first response these
        // lists are still the empty defaults, and the response fills them later.
        restoreFieldValues(
                HistoryHelper.cars,
                HistoryHelper.selectedCar,
                HistoryHelper.parkFacilities,
                HistoryHelper.selectedParkFacility,
                HistoryHelper.paymentAccounts,
                HistoryHelper.selectedPaymentAccount,
                HistoryHelper.selectedOrderKind
        )
        repository.accountRepository.currentCustomer?.apply {
            // The payment card filter is hidden for employee customers.
            cardField?.visibility = if (this.category == CustomerCategory.EMPLOYEE) View.GONE else View.VISIBLE
        }
        repository.accountRepository.currentCustomer?.apply {
            // The order kind filter shows only when the deployment country for the customer's
            // favourite country code has fpsActive set to true. An unknown country hides it.
            kindField?.visibility = if (TrademarkSingleton.getDeploymentCountry(this.favouriteCountryCode)?.fpsActive == true) View.VISIBLE else View.GONE
        }
        // A search made with this button is marked as non-default, unlike a reset.
        searchButton?.setOnClickListener {
            HistoryHelper.isDefaultSearch = false
            submitSearch()
        }
        fragmentUiParamsBehaviour.setParams(this, uiParams)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each list is copied into a new ArrayList before it is given to its field, and then the
     * selection is applied.
     */
    private fun restoreFieldValues(
            carList: List<Car>,
            selectedCar: Car?,
            parkFacilityList: List<ParkFacility>,
            selectedParkFacility: ParkFacility?,
            paymentAccountList: List<PaymentAccount>,
            selectedPaymentAccount: PaymentAccount?,
            selectedOrderKind: OrderKind?
    ) {
        vehicleField?.apply {
            businessObjects = ArrayList(carList)
            this.selectedValue = selectedCar
        }
        cityField?.apply {
            businessObjects = ArrayList(parkFacilityList)
            this.selectedValue = selectedParkFacility
        }
        cardField?.apply {
            businessObjects = ArrayList(paymentAccountList)
            this.selectedValue = selectedPaymentAccount
        }
        kindField?.apply {
            // Built fresh on each call. TICKET is always in the list. TICKET_BY_POS and
            // TICKET_BY_APP are added only for business or employee customers with
            // interoperability enabled, and FINE when isFpsActive() is true. For example, a
            // business customer with interoperability on and FPS off gets three kinds.
            val list = mutableListOf<OrderKind>()
            list.add(OrderKind.TICKET)
            val customer = repository.accountRepository.currentCustomer
            if ((customer?.category == CustomerCategory.BUSINESS || customer?.category == CustomerCategory.EMPLOYEE) && uiParams.isInteroperabilityEnabled) {
                list.add(OrderKind.TICKET_BY_POS)
                list.add(OrderKind.TICKET_BY_APP)
            }
            if (isFpsActive()) list.add(OrderKind.FINE)

            businessObjects = ArrayList(list)
            this.selectedValue = selectedOrderKind
        }
    }

    private fun submitSearch() {
        // An empty end date falls back to now, so HistoryHelper.toDate stays non-null.
        HistoryHelper.fromDate = fromDateField?.selectedValue as Date?
        HistoryHelper.toDate = toDateField?.selectedValue as Date? ?: Date()
        HistoryHelper.selectedCar = vehicleField?.selectedValue as Car?
        HistoryHelper.selectedParkFacility = cityField?.selectedValue as ParkFacility?
        HistoryHelper.selectedPaymentAccount = cardField?.selectedValue as PaymentAccount?
        HistoryHelper.selectedOrderKind = kindField?.selectedValue as OrderKind?
        val mySessionsFragment = fragmentManager?.fragments?.find { it is MySessionsFragment }
        // The list is reached through MySessionsFragment's child fragment manager. If either
        // fragment is missing, no refresh happens, but the back navigation still runs.
        val historyListFragment =
            mySessionsFragment?.childFragmentManager?.fragments?.find { it is HistoryListFragment }
                as? HistoryListFragment
        historyListFragment?.refresh()
        // Closes the search screen after the filters have been stored and the refresh has been
        // asked for.
        activity?.onBackPressed()
    }
}
