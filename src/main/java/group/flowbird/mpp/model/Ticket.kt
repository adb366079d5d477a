/*
 * Holds the data of one parking ticket as a serializable business object, including its product,
 * timing, zone, price, vehicle and allowed actions. Most fields are plain mutable properties. A
 * few setters normalize what they receive: the free duration defaults to a zero duration, the base
 * URL is cleaned on write and looked up by platform on first read, and the zone label and number
 * are stored in the owned Area. Equality, hashing and ordering all depend on pndNumber alone.
 */
package group.flowbird.mpp.model

import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.model.pojo.vehicle.NotIdentifiedVehicle
import group.flowbird.mpp.reimpl.webservices.BusinessObject
import group.flowbird.mpp.utils.ParkeonUtils
import java.io.Serializable
import java.util.Currency
import java.util.Date

class Ticket : BusinessObject, Comparable<Ticket>, Serializable {
    var productType: ProductType? = null
        private set
    var pndUrl: String? = null
        private set

    var productName: String? = null
    var productRealName: String? = null

    var consumedTime: DateHolder? = null
    var duration: DateHolder? = null

    var endDate: Date? = null
    var startDate: Date? = null
    var startDateRow: String? = null

    var rawEndTime: String? = null
    var rawDuration: String? = null
    var rawStartTime: String? = null
    var rawFreeDuration: String? = null
        set(rawFreeDuration) {
            // Null or empty input is stored as "PT0S", the ISO-8601 zero duration, so readers
            // never get an empty value. Setting "" stores "PT0S", while "PT15M" is kept as given.
            field = if (rawFreeDuration == null || "" == rawFreeDuration) {
                "PT0S"
            } else {
                rawFreeDuration
            }
        }
    var remainingTime: DateHolder? = null

    var pndNumber: String? = null
    var platform: String? = null
    var baseUrl: String? = null
        get() {
            // When no URL has been set, the getter looks it up in Caller.DATA_CENTER_URL_MAP using
            // the current platform and keeps the result. Once a value is found, later changes to
            // platform no longer affect it. A null lookup result is retried on the next read.
            if (field == null) {
                field = Caller.DATA_CENTER_URL_MAP[platform]
            }
            return field
        }
        set(baseUrl) {
            // Every assigned value goes through ParkeonUtils.extractAndEnforceBaseUrl, so the
            // field holds that helper's result rather than the raw argument.
            field = ParkeonUtils.extractAndEnforceBaseUrl(baseUrl)
        }

    var zoneId: String? = null
    /**
     * This single Area instance is never replaced. zoneLabel and zoneNumber read from it and write
     * through its update methods.
     */
    val area: Area = Area()

    var currency: Currency? = null

    var amount: String? = null
    var rawInitialParkingAmount: String? = null

    var status: String? = null
    var statusLabel: String? = null

    var vehicle: NotIdentifiedVehicle? = null
    var isCarPlateUpdated: Boolean = false
    var isVehicleEditable: Boolean = false

    var tariff: String? = null
    var isAutoRenewal: Boolean = false
    var isRenewable: Boolean = false
    var isExtendable: Boolean = false
    var isStoppable: Boolean = false

    var productClassName: String? = null
    var isFpsActive: Boolean = false


    var theme: String? = null

    var isMoreThanOneDay: Boolean = false

    var zoneLabel: String
        get() = area.label
        set(mZoneLabel) {
            area.updateLabel(mZoneLabel)
        }

    var zoneNumber: String
        get() = area.zoneNumber
        set(zoneNumber) {
            area.updateZoneNumber(zoneNumber)
        }

    fun setPnDUrl(pnDUrl: String) {
        this.pndUrl = pnDUrl
    }

    fun setProductType(productType: String) {
        // Any unrecognized string falls back to HOURLY. For example, "daily" gives
        // ProductType.HOURLY.
        when (productType) {
            "startStop" -> this.productType = ProductType.START_STOP
            "longTerm" -> this.productType = ProductType.LONG_TERM
            "minipark" -> this.productType = ProductType.MINIPARK
            "hourly" -> this.productType = ProductType.HOURLY
            "varioflex" -> this.productType = ProductType.VARIOFLEX
            "meter" -> this.productType = ProductType.METER
            else -> this.productType = ProductType.HOURLY
        }
        // The raw string is stored even when it was unrecognized, so "daily" leaves
        // productClassName as "daily" next to an HOURLY type.
        productClassName = productType
    }

    override fun compareTo(another: Ticket): Int {
        // A null pndNumber on the other ticket counts as "", so "A12" compared with it gives a
        // positive result.
        return if (pndNumber != null) {
            pndNumber!!.compareTo(if (another.pndNumber == null) "" else another.pndNumber!!)
        } else {
            // A ticket with no pndNumber always returns 1, even when the other ticket also has
            // none.
            1
        }
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Only the exact same runtime class can be equal, so a subclass instance never equals a
        // plain Ticket.
        if (o == null || javaClass != o.javaClass) return false

        val ticket = o as Ticket

        // Only pndNumber is compared, so two tickets with different data but the same number are
        // equal, and two tickets whose numbers are both null are equal too.
        return pndNumber == ticket.pndNumber
    }

    override fun hashCode(): Int {
        // Matches equals: tickets with equal pndNumber hash the same, and a null number hashes to
        // 0.
        return if (pndNumber != null) pndNumber!!.hashCode() else 0
    }

    companion object {
        private const val serialVersionUID = -3589968248805538299L
    }


}
