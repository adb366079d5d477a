/*
 * Binds an ongoing parking order into the parking_ticket row: after the base binding it fills the
 * vehicle label, note and start and end dates, then configures the action area. initActionData
 * hides every action for orders whose channel is "meter"; otherwise it hands the stop,
 * update-plate and auto-renew controls to their ticket action classes according to the order's
 * flags. calculateActionsCount then counts visible children of buttonsActionLayout, so it must run
 * after those visibilities are set, and that count decides whether the action row shows and which
 * spacer is used. Views are looked up lazily on first use and cached for the holder's lifetime.
 */
package group.flowbird.mpp.adapters.parkings.viewHolders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.parkings.OnParkingOrderDetailsClickListener
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.model.pojo.parking.ParkingTicketType
import group.flowbird.mpp.ticketActions.hourly.OrderStopData
import group.flowbird.mpp.ticketActions.hourly.StopTicketAction
import group.flowbird.mpp.ticketActions.hourly.StopTicketActionsData
import group.flowbird.mpp.ticketActions.longTerm.AutoRenewSwitchTicketAction
import group.flowbird.mpp.ticketActions.longTerm.OrderAutoRenewUpdateData
import group.flowbird.mpp.ticketActions.longTerm.UpdateOrderPlateData
import group.flowbird.mpp.ticketActions.longTerm.UpdatePlateTicketAction
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.viewModels.OngoingParkingViewModel
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class ParkingViewHolder(parent: ViewGroup) : AbstractParkingViewHolder(parent, R.layout.parking_ticket) {
    /**
     * Holds the action buttons and spacers. calculateActionsCount counts its direct children whose
     * visibility is VISIBLE.
     */
    internal val buttonsActionLayout: LinearLayout by lazy { itemView.findViewById(R.id.buttonsActionLl) }
    private val stopButton: Button by lazy { buttonsActionLayout.findViewById(R.id.stopButton) }
    private val autoRenewSwitch: SwitchCompat by lazy { itemView.findViewById(R.id.autoRenewSwitch) }
    private val autoRenewDivider: View by lazy { itemView.findViewById(R.id.autoRenewDivider) }
    private val updatePlateButton: Button by lazy { buttonsActionLayout.findViewById(R.id.updatePlateButton) }
    private val firstSpace: View by lazy { buttonsActionLayout.findViewById(R.id.firstSpace) }
    private val secondSpace: View by lazy { buttonsActionLayout.findViewById(R.id.secondSpace) }
    private val vehicleLabelView: TextView by lazy { itemView.findViewById(R.id.vehicleLabelTextView) }
    private val startTimeView: TextView by lazy { itemView.findViewById(R.id.startTimeTextView) }
    private val startDateView: TextView by lazy { itemView.findViewById(R.id.startDateTextView) }
    private val endDateView: TextView by lazy { itemView.findViewById(R.id.endDateTextView) }
    private val noteView: TextView by lazy { itemView.findViewById(R.id.tvNote) }

    override fun bindTicketView(
        ticketActionFragment: TicketActionFragment,
        order: OngoingParkingViewModel,
        detailsClickListener: OnParkingOrderDetailsClickListener
    ) {
        super.bindTicketView(ticketActionFragment, order, detailsClickListener)
        // Produces "label - plate", for example label "Work" and plate "AB123" give "Work -
        // AB123". A null or blank label leaves only the plate.
        val vehicleLabel = StringBuilder()
        if (!order.vehicle.label.isNullOrBlank()) {
            vehicleLabel.append("${order.vehicle.label} - ")
        }
        vehicleLabel.append(order.vehicle.plate)
        // The row is hidden only when the built text is empty.
        if (vehicleLabel.isNotEmpty()) {
            vehicleLabelView.text = vehicleLabel.toString()
            vehicleLabelView.visibility = View.VISIBLE
        } else {
            vehicleLabelView.visibility = View.GONE
        }

        val note = order.note
        // TextUtils.isEmpty treats both null and "" as empty, so a note that is only whitespace is
        // still shown.
        if (TextUtils.isEmpty(note)) {
            noteView.visibility = View.GONE
        } else {
            noteView.visibility = View.VISIBLE
            noteView.text = note
        }

        // Dates are only formatted while the fragment has a context; without one, the date views
        // are left as they are.
        val context = ticketActionFragment.context
        if (context != null) {
            // startTime is parsed in the order's own timezone. If parsing yields null, neither
            // start view is updated.
            val startDate = DateUtils.getDateFromString(order.startTime, order.timezone)
            startDate?.let {
                val time = DateUtils.formatDate(context, it, false)
                startTimeView.text = time
                // The year, date and abbreviation flags produce an abbreviated calendar date with
                // the year and no time of day.
                val date = android.text.format.DateUtils.formatDateTime(
                    context,
                    it.time,
                    android.text.format.DateUtils.FORMAT_SHOW_YEAR or android.text.format.DateUtils.FORMAT_SHOW_DATE or android.text.format.DateUtils.FORMAT_ABBREV_ALL
                )
                startDateView.text = date
            }

            // The end is shown as a date only, using the same flags as the start date.
            val endDate = DateUtils.getDateFromString(order.endTime, order.timezone)
            endDate?.let {
                val date = android.text.format.DateUtils.formatDateTime(
                    context,
                    it.time,
                    android.text.format.DateUtils.FORMAT_SHOW_YEAR or android.text.format.DateUtils.FORMAT_SHOW_DATE or android.text.format.DateUtils.FORMAT_ABBREV_ALL
                )
                endDateView.text = date
            }
        }
        // Action setup runs last, after the text fields, and receives the fragment that the action
        // classes need.
        order.initActionData(ticketActionFragment)
    }

    /**
     * Counts only direct children that are VISIBLE. For example, a visible stop button with the
     * update-plate button and both spacers gone gives 1.
     */
    override fun calculateActionsCount(data: OngoingParkingViewModel): Int {
        var menuActionCount = 0
        for (i in 0 until buttonsActionLayout.childCount) {
            val child = buttonsActionLayout.getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                menuActionCount += 1
            }
        }
        return menuActionCount
    }

    override fun OngoingParkingViewModel.initActionData(
        ticketActionFragment: TicketActionFragment
    ) {
        // Meter-channel orders hide the stop, update-plate and auto-renew controls. The layout
        // visibility chosen here is replaced by the count-based check after this branch.
        if (channel == "meter") {
            stopButton.visibility = View.GONE
            updatePlateButton.visibility = View.GONE
            autoRenewSwitch.visibility = View.GONE
            autoRenewDivider.visibility = View.GONE
            val visibility = if (isExtendable == true) View.GONE else View.VISIBLE
            buttonsActionLayout.visibility = visibility
        } else {
            // Comparing with true treats a null flag as not stoppable. LONG_TERM tickets take
            // longTermTicketColor; every other type takes hourlyTicketColor.
            if (isStoppable == true) {
                UiParamsSetter.applyColorOnButton(
                    stopButton,
                    when (type) {
                        ParkingTicketType.LONG_TERM -> uiParams.longTermTicketColor
                        else -> uiParams.hourlyTicketColor
                    }
                )
                // The stop request carries the order id and the ticket type's xmlName.
                val updateOrderStopData = OrderStopData(orderId, type.xmlName)
                val stopTicketActionsData =
                    StopTicketActionsData(isStoppable, updateOrderStopData)
                StopTicketAction(ticketActionFragment, stopTicketActionsData, stopButton).initActionsViews()
            } else {
                stopButton.visibility = View.GONE
            }

            if (isVehicleEditable == true) {
                UiParamsSetter.applyColorOnButton(
                    updatePlateButton,
                    when (type) {
                        ParkingTicketType.LONG_TERM -> uiParams.longTermTicketColor
                        else -> uiParams.hourlyTicketColor
                    }
                )
                // The !! cannot throw here, because the condition above required isVehicleEditable
                // to be true.
                val updateOrderPlateData = UpdateOrderPlateData(
                    orderId,
                    isVehicleEditable!!,
                    vehicle.plate,
                    vehicle.category
                )
                UpdatePlateTicketAction(
                    ticketActionFragment,
                    updateOrderPlateData,
                    updatePlateButton
                ).initActionsViews()
            } else {
                updatePlateButton.visibility = View.GONE
            }

            // The switch is tinted by ticket type like the buttons, and its unchecked track uses
            // inputHintTextColor.
            if (isRenewable == true) {
                UiParamsSetter.applyColorOnSwitch(
                    autoRenewSwitch,
                    when (type) {
                        ParkingTicketType.LONG_TERM -> uiParams.longTermTicketColor
                        else -> uiParams.hourlyTicketColor
                    },
                    unCheckedTrackColor = uiParams.inputHintTextColor
                )
                val orderAutoRenewUpdateData = OrderAutoRenewUpdateData(
                    orderId,
                    isRenewable,
                    isAutoRenewal == true
                )
                AutoRenewSwitchTicketAction(
                    ticketActionFragment,
                    orderAutoRenewUpdateData,
                    autoRenewSwitch
                ).initActionsViews()
            } else {
                autoRenewSwitch.visibility = View.GONE
            }
            // The divider mirrors the switch, so it only appears alongside the auto-renew switch.
            autoRenewDivider.visibility = autoRenewSwitch.visibility
        }
        // Counted after all visibilities above are settled, because the result depends on which
        // children ended up VISIBLE.
        val actionsCount = calculateActionsCount(this)
        if (actionsCount > 0) {
            buttonsActionLayout.visibility = View.VISIBLE
            // With two or more visible actions, one spacer separates them. If the extend button is
            // visible, firstSpace is shown; otherwise secondSpace is. For example, a count of 2
            // with the extend button visible shows firstSpace and hides secondSpace.
            if (actionsCount > 1) {
                if (getExtendButton().visibility == View.VISIBLE) {
                    firstSpace.visibility = View.VISIBLE
                    secondSpace.visibility = View.GONE
                } else {
                    firstSpace.visibility = View.GONE
                    secondSpace.visibility = View.VISIBLE
                }
            } else {
                firstSpace.visibility = View.GONE
                secondSpace.visibility = View.GONE
            }
        } else {
            // Nothing visible to act on, so the whole action row collapses.
            buttonsActionLayout.visibility = View.GONE
        }
    }

}
