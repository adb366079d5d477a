/*
 * Holds one parking session from the bookings response and turns it into a BookingViewModel for
 * display. getViewModel takes the order, the ticket response and the first transaction. It formats
 * the start, end and payment times in the response's timezone using the app's DateUtils and
 * Android's DateUtils. Labels, vehicle, amount and currency are copied across as they are. The
 * dates need a Context, so with a null Context they stay null while the other fields are still
 * filled.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions.models

import android.content.Context
import android.text.format.DateUtils as AndroidDateUtils
import android.text.format.DateUtils.FORMAT_ABBREV_ALL
import android.text.format.DateUtils.FORMAT_ABBREV_MONTH
import android.text.format.DateUtils.FORMAT_SHOW_DATE
import android.text.format.DateUtils.FORMAT_SHOW_TIME
import android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
import android.text.format.DateUtils.FORMAT_SHOW_YEAR
import group.flowbird.mpp.fragments.offstreet.my_sessions.viewModels.BookingViewModel
import group.flowbird.mpp.model.customer.Car
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.model.pojo.vehicle.OrderVehicle
import group.flowbird.mpp.models.ParkingTicketOrder
import group.flowbird.mpp.models.ParkingTicketResponse
import group.flowbird.mpp.models.RespModel
import group.flowbird.mpp.models.Transaction
import group.flowbird.mpp.utils.DateUtils
import java.net.URLDecoder

data class ParkingSessionRespModel(
    val id: String,
    val channel: String,
    val parkingTicketOrder: ParkingTicketOrder,
    val parkingTicketResponse: ParkingTicketResponse,
    val orderDetails: OrderDetails,
    val transactions: List<Transaction>
) : RespModel<BookingViewModel>() {


    /**
     * Builds the view model in one pass with nothing cached, so each call repeats the date parsing
     * and formatting.
     */
    override fun getViewModel(context: Context?): BookingViewModel {

        // Only the first transaction is used, for the payment date and card details, and an empty
        // list leaves all three null.
        var transaction: Transaction? = null
        if(transactions.isNotEmpty()) {
            transaction = transactions[0]
        }

        var dateFrom: String? = null
        var dateTo: String? = null
        var paymentDate: String? = null
        context?.let {
            var durationDate =
                DateUtils.getDateFromString(
                    parkingTicketOrder.startTime,
                    parkingTicketResponse.timezone
                )
            // Two lines joined by the platform line separator: first the weekday and abbreviated
            // date with year, then the time alone, both taken from the same instant.
            dateFrom = AndroidDateUtils.formatDateTime(it, durationDate.time, FORMAT_ABBREV_ALL or FORMAT_SHOW_DATE or FORMAT_SHOW_YEAR or FORMAT_SHOW_WEEKDAY) +
                 System.lineSeparator() +
                    AndroidDateUtils.formatDateTime(
                it, durationDate.time, FORMAT_SHOW_TIME
            )

            // durationDate is reused for the end time, so dateFrom must be fully built before this
            // reassignment.
            durationDate =DateUtils.getDateFromString(
                parkingTicketOrder.endTime,
                parkingTicketResponse.timezone
            )
            dateTo = AndroidDateUtils.formatDateTime(it, durationDate.time, FORMAT_ABBREV_ALL or FORMAT_SHOW_DATE or FORMAT_SHOW_YEAR or FORMAT_SHOW_WEEKDAY) +
                    System.lineSeparator() +
                    AndroidDateUtils.formatDateTime(
                it, durationDate.time, FORMAT_SHOW_TIME
            )

            // With no transactions, or no timestamp, paymentDate stays null.
            paymentDate = transaction?.timestamp?.let { ts -> AndroidDateUtils.formatDateTime(
                it,
                DateUtils.getDateFromString(
                    ts,
                    parkingTicketResponse.timezone
                ).time,
                FORMAT_ABBREV_ALL or FORMAT_ABBREV_MONTH or FORMAT_SHOW_DATE or FORMAT_SHOW_YEAR
            ) }
        }

        val title = parkingTicketOrder.posLabel
        val address = parkingTicketOrder.posAddress
        val logo = parkingTicketOrder.posImage

        // The link is URL-decoded only when it contains a percent sign, so for example a%20b
        // becomes a b, a link with no percent sign passes through unchanged, and a null link stays
        // null.
        var scanCodeUrl =
            if (parkingTicketResponse.scanCodeLink?.contains("%") == true) {
                URLDecoder.decode(parkingTicketResponse.scanCodeLink, "UTF-8")
            } else {
                parkingTicketResponse.scanCodeLink
            }


        val currency = parkingTicketResponse.currency
        val amount = parkingTicketResponse.totalAmount

        val cardType = transaction?.cardType
        val cardNumber = transaction?.maskedPANNumber

        var vehicle: OrderVehicle? = parkingTicketOrder.vehicle
        // With no vehicle on the order, the lookup receives a null category, and the plate and
        // name below are null as well.
        val vehicleType = Car.VehicleCategory.getByIdentifier(vehicle?.category)
        val licencePlate =  parkingTicketOrder.vehicle?.plate
        val vehicleName =  parkingTicketOrder.vehicle?.label

        val tz =  parkingTicketResponse.timezone

        // The arguments are positional, so their order must match the BookingViewModel constructor
        // exactly, or values land in the wrong fields.
        return BookingViewModel(
            id,
            title,
            address,
            dateFrom,
            dateTo,
            logo,
            scanCodeUrl,
            paymentDate,
            tz,
            cardType,
            cardNumber,
            licencePlate,
            vehicleName,
            vehicleType,
            amount,
            currency
        )
    }
}
