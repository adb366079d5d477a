/*
 * Holds a paid fine's order details (vehicle, place, masked card, amounts, payment time) as a
 * serializable order add-on, and renders them into a plain-text email body. The body's sections
 * are separated by asterisk rule lines, and both amounts are formatted with the order's currency.
 */
package group.flowbird.mpp.model.pojo.fine

import android.content.Context

import group.flowbird.mpp.R
import group.flowbird.mpp.data.OrderAddOn
import group.flowbird.mpp.model.pojo.vehicle.OrderVehicle
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

import java.io.Serializable
import java.util.Currency

data class FineOrderDetails (
    val orderId: String,
    val fineLegalId: String,
    val vehicle: OrderVehicle,
    val parkingPlace: ParkingPlace,
    val maskedPANNumber: String,
    val paymentUid: String,
    val fineAmount: String,
    val totalAmount: String,
    val timeZone: String,
    val paymentDateTime: String,
    val currency: String,
    val note: String?
): OrderAddOn(), Serializable {
    /**
     * Builds the email in a fixed order: vehicle and place header, payment time, fine amount, then
     * total. The ongoing-ticket flag and UI params are not read here.
     */
    override fun getEmailBody(context: Context, isOngoingTicket: Boolean?, uiParams: UiParams?): String {
        // Shadows the currency code property; Currency.getInstance throws IllegalArgumentException
        // if the code is not a valid ISO 4217 code.
        val currency = Currency.getInstance(currency)
        val msg = StringBuilder()
        msg.appendln("**********************************")
            .appendln(appendEmailMsgFormatter(context, R.string.parkings_history_details_vehicule, vehicle?.label, vehicle?.plate))
            .appendln(appendEmailMsgFormatter(context, R.string.parkings_history_details_zone, parkingPlace.address, parkingPlace.label))
            .appendln("**********************************")

        // The payment time string is shown as given, under the start-time label.
        msg.appendln(appendEmailMsgFormatter(context, R.string.parkings_history_details_start_time_label, paymentDateTime))

        msg.appendln(context.getString(R.string.parkings_history_details_fares_label) + " " + ParkeonUtils.getFreeOrAmountLabel(context, fineAmount, currency))
            .appendln("**********************************")


        // The total appears after the closing rule, so it sits outside the framed block.
        msg.appendln(context.getString(R.string.parkings_create_ticket_duration_choice_recurrent_ticket_total_amount_label) + " " + ParkeonUtils.getFreeOrAmountLabel(context, totalAmount, currency))

        return msg.toString()
    }
}
