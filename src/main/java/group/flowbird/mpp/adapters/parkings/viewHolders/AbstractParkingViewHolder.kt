/*
 * Binds one ongoing parking ticket to an inflated row layout. It wires the row's buttons to an
 * OnParkingOrderDetailsClickListener and fills the location, facility, end time, time, amount and
 * extend views. The repository is injected during construction, and display options come lazily
 * from a UiParamsPresenter built on the row's context. Child views are looked up lazily and used
 * null-safely. bindTicketView rewrites the row on each bind, with branches chosen by the ticket
 * type and by UiParams flags.
 */
package group.flowbird.mpp.adapters.parkings.viewHolders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.parkings.OnParkingOrderDetailsClickListener
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.pojo.parking.ParkingTicketType
import group.flowbird.mpp.ticketActions.hourly.ExtendTicketAction
import group.flowbird.mpp.ticketActions.hourly.ExtendTicketActionsData
import group.flowbird.mpp.ticketActions.hourly.OrderExtendData
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.viewModels.OngoingParkingViewModel
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import java.util.Currency

import javax.inject.Inject

/**
 * The layout is inflated against parent to get its layout params but is not attached, because
 * RecyclerView attaches item views itself.
 */
abstract class AbstractParkingViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)), TicketViewBinder {

    @Inject
    lateinit var repository: FlowbirdRepository

    private val dynamicUiPresenter: UiParamsPresenter by lazy { UiParamsPresenter(itemView.context) }

    init {
        // Runs during construction, so repository is already set before any binding.
        ApplicationParkeon.getRootComponent().inject(this)
    }

    /**
     * findViewById returns null when the layout lacks the id, which is why every use of these
     * views in bindTicketView goes through a safe call.
     */
    private val timeLeftTextView by lazy { itemView.findViewById<TextView>(R.id.timeLeftTextView) }
    private val locationTextView by lazy { itemView.findViewById<TextView>(R.id.locationTextView) }
    private val parkFacilityNameTextView by lazy { itemView.findViewById<TextView>(R.id.parkFacilityNameTextView) }
    private val detailsButton by lazy { itemView.findViewById<ImageButton>(R.id.detailsView) }
    private val bookmarkStarButton by lazy { itemView.findViewById<ImageButton>(R.id.bookmarkStar) }
    private val goBackToCarButtonView by lazy { itemView.findViewById<ImageButton>(R.id.goBackToCar) }
    private val extendButtonView by lazy { itemView.findViewById<Button>(R.id.extendButton) }
    private val paidTextViewView by lazy { itemView.findViewById<TextView>(R.id.paidTextView) }
    private val endTimeTextView by lazy { itemView.findViewById<TextView>(R.id.endTimeTextView) }

    protected val uiParams: UiParams
        by lazy { dynamicUiPresenter.uiParams }

    fun getBookmarkButton() = bookmarkStarButton
    private fun getGoBackToCarButton() = goBackToCarButtonView
    fun getExtendButton() = extendButtonView
    private fun getPaidTextView() = paidTextViewView

    abstract fun OngoingParkingViewModel.initActionData(ticketActionFragment: TicketActionFragment)

    abstract fun calculateActionsCount(data: OngoingParkingViewModel): Int

    override fun bindTicketView(ticketActionFragment: TicketActionFragment, order: OngoingParkingViewModel, detailsClickListener: OnParkingOrderDetailsClickListener) {

        detailsButton?.setOnClickListener { detailsClickListener.onParkingOrderDetailsClick(order.orderId) }

        // The button is shown only when both the UiParams flag and the ticket's
        // pedestrianNavigationActive are true; in every other case it is hidden.
        if (uiParams.isPedestrianNavigationEnabled && order.pedestrianNavigationActive) {
            getGoBackToCarButton()?.setOnClickListener { detailsClickListener.onGoToCarClick(order.orderId, order.area) }
            getGoBackToCarButton()?.visibility = View.VISIBLE
        } else {
            getGoBackToCarButton()?.visibility = View.GONE
        }
        if (uiParams.isBookmarkEnabled) {

            // A null isBookmarked hides the star. True shows a solid star, tinted with the
            // long-term colour for LONG_TERM tickets and the hourly colour otherwise, and disables
            // it. False shows the outline star and enables it.
            if(order.isBookmarked == null) {
                getBookmarkButton()?.visibility = View.GONE
            } else {
                getBookmarkButton()?.visibility = View.VISIBLE

                if (order.isBookmarked == true) {
                    itemView.context?.apply {
                        getBookmarkButton()?.setImageDrawable(UiParamsSetter.applyTintColorOnDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_star_solid_pink_cover), when (order.type) {
                            ParkingTicketType.LONG_TERM -> uiParams.longTermTicketColor
                            else -> uiParams.hourlyTicketColor
                        }))
                    }
                    getBookmarkButton()?.setEnabled(false)

                } else {

                    getBookmarkButton()?.setImageResource(R.drawable.ic_ongoing_bookmark_star_cover)
                    getBookmarkButton()?.setEnabled(true)
                }

                // adapterPosition is read when the click happens, so the listener receives the
                // row's current position rather than its position at bind time.
                getBookmarkButton()?.setOnClickListener { detailsClickListener.onAddToBookmarkClick(order.orderId, adapterPosition) }
            }
        } else {
            getBookmarkButton()?.visibility = View.GONE
        }
        locationTextView?.apply {
            // In "HK" mode the text is the translated parking_create_ticket_space string, a colon
            // and pndNumber, coloured with the hourly ticket colour.
            if (uiParams.defaultFavouriteCountry.equals("HK", ignoreCase = true)) {
                    text = "${DynamicViewUtils.getTranslatedText(context, R.string.parking_create_ticket_space)}: ${order.pndNumber}"
                    if (uiParams.defaultFavouriteCountry.equals("HK", ignoreCase = true)) {
                        UiParamsSetter.applyTextColor(this, uiParams.hourlyTicketColor)
                    }
            } else {
                if (uiParams.isOngoingTicketParkName) {
                    // posAlternateName takes precedence over pndNumber. With pndLabel "Zone A" and
                    // pnd "12" the text becomes "Zone A (12)"; if either is empty the text is
                    // blank rather than partial.
                    val pnd = order.posAlternateName ?: order.pndNumber

                    text = if (uiParams.isShowPosNumberEnabled) {
                        if (order.pndLabel.isNotEmpty() && pnd.isNotEmpty()) {
                            "${order.pndLabel} ($pnd)"
                        }else{
                            ""
                        } 
                    } else {
                        order.pndLabel
                    }
                } else {
                    visibility = View.GONE
                }
            }


        }

        parkFacilityNameTextView?.text =order.parkFacility


        // The end time is written only when the fragment has a context and endTime parses in the
        // ticket's timezone.
        ticketActionFragment.context?.let { context ->
            val date = DateUtils.getDateFromString(order.endTime, order.timezone)
            date?.let {
                val endTime = DateUtils.formatDate(context, it, false)
                endTimeTextView?.text = endTime
            }
        }

        timeLeftTextView?.apply {

            // START_STOP tickets show the time consumed so far instead of the time remaining. An
            // empty short form becomes "0" plus the short minute unit, and a null consumedTime
            // becomes "0" plus the general_minute string.
            if (order.type == ParkingTicketType.START_STOP) {

                var remainingTimeTxt = order.consumedTime?.let { consumedTime ->
                    val shortMode = consumedTime.getShortMode(context)
                    if (!shortMode.isNullOrEmpty()) {
                        shortMode
                    } else {
                        "0${DateHolder.DurationShortLongWrapper.getMinuteShort(context)}"
                    }
                }
                        ?: ("0" + context.getString(R.string.general_minute))
                timeLeftTextView?.text = remainingTimeTxt

            } else {
                // A null remainingTime sets the text to null, which leaves the view empty.
                text = order.remainingTime?.getShortMode(context)
            }
        }

        if (order.type == ParkingTicketType.START_STOP) {
            getPaidTextView()?.visibility = View.GONE
        } else {

            // Currency.getInstance throws IllegalArgumentException for a code that is not a
            // supported ISO 4217 code, so currencyCode must be valid for every non-START_STOP
            // ticket.
            val currency = Currency.getInstance(order.currencyCode)
            getPaidTextView()?.text = ParkeonUtils.getFreeOrAmountLabel(itemView.context, order.totalAmount, currency)
            getPaidTextView()?.visibility = View.VISIBLE
        }

        getExtendButton()?.apply {
            // isExtendable is nullable, and null is treated like false, which hides the button.
            if (order.isExtendable == true) {

                // START_STOP and any other type fall back to the hourly colour.
                val extendButtonColor = when (order.type) {
                    ParkingTicketType.HOURLY -> uiParams.hourlyTicketColor
                    ParkingTicketType.LONG_TERM -> uiParams.longTermTicketColor
                    else -> uiParams.hourlyTicketColor
                }
                UiParamsSetter.applyColorOnButton(this, extendButtonColor)

                // The extend action is rebuilt on every bind from the ticket's order data and is
                // given this button; initActionsViews runs before the button is made visible.
                val data = OrderExtendData(order.orderId, order.pos, order.userType,
                        order.vehicle.plate, order.startTime, order.duration,
                        order.parkingAmount, order.freeDuration)
                val extendTicketActionData = ExtendTicketActionsData(order.isExtendable, data, order.interParkingTheme)
                val ticketAction = ExtendTicketAction(ticketActionFragment, extendTicketActionData, this)
                ticketAction.initActionsViews()
                visibility = View.VISIBLE

            } else {
                visibility = View.GONE
            }
        }
    }

}
