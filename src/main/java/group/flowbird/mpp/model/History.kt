/*
 * Holds one entry of a history list: a ticket copied from OrderDetails, a fine copied from
 * FineOrderDetails, or a header or loader row built by the companion factories. Every other
 * constructor chains to the no-argument one, which sets an empty car list and the TICKET kind
 * before fields are copied. Consumers can tell rows apart through isHeader, isLoader and kind.
 * setProductType and updateId fill fields from raw strings, and the class is Serializable with a
 * fixed serialVersionUID.
 */
package group.flowbird.mpp.model

import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.model.customer.Car
import group.flowbird.mpp.model.order.Expansion
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.model.pojo.fine.FineOrderDetails
import group.flowbird.mpp.reimpl.webservices.BusinessObject

import java.io.Serializable
import java.util.Currency
import java.util.Date

class History : BusinessObject, Serializable {

    var isAutoRenewal: Boolean = false
    var isRenewable: Boolean = false
    private var baseUrl: String? = null
    var id: String? = null
    var idPnd: String? = null
    var productType: ProductType? = null
        private set
    var parkFacility: String? = null
    var city: String? = null
    var pndNumber: String? = null
    var pndLabel: String? = null
    var startTime: Date? = null
    var endTime: Date? = null
    var duration: DateHolder? = null
    var amount: String? = null
    var fineLegalId: String? = null
    var isLoader: Boolean = false

    var isHeader: Boolean = false
    var headerDate: String? = null
    var note: String? = null
    /**
     * No constructor sets FINE except the FineOrderDetails one; every other path leaves TICKET.
     */
    var kind: HistoryTicketKind
    var carList: List<Car>
    var status: String? = null
    var statusLabel: String? = null

    var paymentDateTime : Date? = null

    var currency: Currency? = null

    var platform: String? = null

    var hidePos: Boolean? = null


    /**
     * Sets the product type from its name, HOURLY when the name is unknown
     *
     * @param productType
     */
    fun setProductType(productType: String) {
        // Matching is exact and case-sensitive, so "Hourly" or an empty string also becomes
        // HOURLY.
        when (productType) {
            "longTerm" -> this.productType = ProductType.LONG_TERM
            "minipark" -> this.productType = ProductType.MINIPARK
            "hourly" -> this.productType = ProductType.HOURLY
            "varioflex" -> this.productType = ProductType.VARIOFLEX
            "meter" -> this.productType = ProductType.METER
            else -> this.productType = ProductType.HOURLY
        }
    }

    /**
     * Sets the id to the path segment between the last two '/' of the url
     *
     * @param urlId
     */
    fun updateId(urlId: String) {
        // Example: "orders/42/" gives index 9, prefix "orders/9"→"orders/42", previousIndex 6, id
        // "42"; "42/" gives previousIndex -1 and id "42".
        val index = urlId.lastIndexOf("/")
        val substringWithoutId = urlId.substring(0, index)
        val previousIndex = substringWithoutId.lastIndexOf("/")
        // With no '/' at all, index is -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        id = urlId.substring(previousIndex + 1, index)
    }

    // ticket
    constructor() {
        // There is no primary constructor, so these two non-nullable properties get their values
        // here for every chained constructor.
        carList = ArrayList()
        kind = HistoryTicketKind.TICKET
    }

    private constructor(isHeader: Boolean, headerDate: String) : this() {
        this.isHeader = isHeader
        this.headerDate = headerDate
    }

    private constructor(isLoader: Boolean) : this() {
        this.isLoader = isLoader
    }

    constructor(order: OrderDetails) : this() {
        id = order.id
        parkFacility = order.parkFacility
        city = order.city
        pndNumber = order.area.zoneNumber
        pndLabel = order.area.label
        startTime = order.beginningDate
        // The end time comes from the last expansion only; an empty expansionList throws
        // IndexOutOfBoundsException here.
        endTime = (order.expansionList[order.expansionList.size - 1] as Expansion).endingDate
        note = order.note
        duration = order.durationDateHolder
        amount = order.newTotalAmount
        // Only plate and category come from the order; the other Car fields stay null or false.
        carList =
            mutableListOf(
                Car(
                    order.vehiclePlate, null, null,
                    order.vehicleCategory, null, null, false
                )
            )

    }

    // fine
    constructor(order: FineOrderDetails) : this() {
        this.carList = mutableListOf(
            Car(
                order.vehicle.plate, order.vehicle.label,
                order.vehicle.countryPlate, order.vehicle.category, null, null, false
            )
        )
        this.parkFacility = order.parkingPlace.label
        this.city = order.parkingPlace.address
        // For fines the payment time string fills headerDate, while startTime, endTime and id stay
        // null.
        this.headerDate = order.paymentDateTime
        this.note = order.note
        this.amount = order.totalAmount
        // Set last, overriding the TICKET kind assigned by the delegated constructor.
        this.kind = HistoryTicketKind.FINE
    }


    enum class HistoryTicketKind {
        TICKET,
        FINE
    }

    companion object {
        /**
         * A fixed ID keeps previously serialized instances readable as long as the class stays
         * compatible.
         */
        private const val serialVersionUID = 2513959312707777041L

        /**
         * Build header history
         *
         * @param headerDate
         */
        fun buildHeaderHistory(headerDate: String): History {
            return History(true, headerDate)
        }

        /**
         * Build loader history
         */
        fun buildLoaderHistory() : History {
            // The true argument selects the isLoader constructor, so isHeader stays false and
            // headerDate null.
            return History(true)
        }
    }
}
