/*
 * Keeps the history search filters in one process-wide singleton and turns them into the string
 * map of request parameters. The search fragment writes the chosen dates, car, facility, payment
 * account and order kind here, and reads them back to refill its fields, so the values outlive
 * each fragment instance. requestParams rebuilds the map on every read and leaves out any filter
 * that is null. getRequestParamsForHistory replaces that map with a single-item lookup when an
 * item is given.
 */
package group.flowbird.mpp.fragments.history

import group.flowbird.mpp.model.History
import group.flowbird.mpp.model.pojo.searchFields.Car
import group.flowbird.mpp.model.pojo.searchFields.ParkFacility
import group.flowbird.mpp.model.pojo.searchFields.PaymentAccount
import group.flowbird.mpp.ticketSearch.OrderKind
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object HistoryHelper {

    /**
     * Null means no lower bound, so requestParams then leaves out startTimeFrom.
     */
    var fromDate: Date? = null
    /**
     * Defaults to the moment the object is first initialised, not to the time of each request.
     */
    var toDate: Date = Date()
    var cars: List<Car> = ArrayList()
    var selectedCar: Car? = null
    var parkFacilities: List<ParkFacility> = ArrayList()
    var selectedParkFacility: ParkFacility? = null
    var paymentAccounts: List<PaymentAccount> = ArrayList()
    var selectedPaymentAccount: PaymentAccount? = null
    /**
     * Set once the search field lists have loaded; while it is false, the fragment asks for them
     * again each time its view is created.
     */
    var searchFieldRequestPerformed = false
    var isDefaultSearch = true
    var selectedOrderKind: OrderKind? = null

    /**
     * toDate is never null and sort is fixed, so the smallest map holds two entries: startTimeTo
     * and sort.
     */
    val requestParams: Map<String, String>
        get() {
            val result = HashMap<String, String>()
            result.putIfNotNull("startTimeFrom", formatDate(fromDate))
            result.putIfNotNull("startTimeTo", formatDate(toDate))
            result.putIfNotNull("plate", selectedCar?.plate)
            result.putIfNotNull("city", selectedParkFacility?.name)
            result.putIfNotNull("paymentAccountUid", selectedPaymentAccount?.uid)
            result.putIfNotNull("sort", "startTime desc")
            result.putIfNotNull("kind", selectedOrderKind?.reqVal)
            return result
        }

    fun getRequestParamsForHistory(historyItem: History?): Map<String, String> {
        if (historyItem == null) {
            return requestParams
        }
        val result = HashMap<String, String>()
        result.putIfNotNull(
            "id", String.format("*/%s/", historyItem.id)
        )
        result.putIfNotNull("rows", 1.toString())
        return result
    }

    private fun MutableMap<String, String>.putIfNotNull(key: String, value: String?) {
        if (value != null) {
            put(key, value)
        }
    }

    /**
     * A new formatter is built on each call. The pattern writes a literal Z after the time, so the
     * zone is set to UTC to make that suffix true.
     */
    private fun formatDate(date: Date?): String? {
        return if (date != null) {
            SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                Locale.getDefault()
            ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
        } else {
            null
        }
    }
}
