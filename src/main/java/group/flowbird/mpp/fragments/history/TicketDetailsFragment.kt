/*
 * Shows the full details of one parking order on a screen and offers actions on it: downloading a
 * PDF, sending it by email, editing its note, renewal and plate changes, and walking directions to
 * the car. The order comes in as a serialized argument built by createArguments, and onViewCreated
 * reads it and calls populateOrderDetails to fill the view. After a note edit, the order is
 * fetched again, and onSuccessResponse fills the same views once more. A PDF download first asks
 * for a web token, and the reply comes back through onSuccessResponse. That method tells the reply
 * apart from an order reply by comparing the call with webAuthCall.
 */
package group.flowbird.mpp.fragments.history

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.model.LatLng

import group.flowbird.mpp.Constants
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.AddEditNoteToTransactionActivity
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.activities.ChoosePosActivity
import group.flowbird.mpp.activities.TicketDetailsActivity
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.InterParkingOperator
import group.flowbird.mpp.enumeration.OriginScreen
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.fragments.parking.RouteMapFragment
import group.flowbird.mpp.helpers.LocationHelper
import group.flowbird.mpp.model.customer.CarHistory
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.model.pojo.webAuth.WebAuth
import group.flowbird.mpp.pdfDownload.SingleTicketPDFDownloader
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.ticketActions.longTerm.AutoRenewButtonTicketAction
import group.flowbird.mpp.ticketActions.longTerm.OrderAutoRenewUpdateData
import group.flowbird.mpp.ticketActions.longTerm.UpdateOrderPlateData
import group.flowbird.mpp.ticketActions.longTerm.UpdatePlateTicketAction
import group.flowbird.mpp.utils.ApplicationUtils
import group.flowbird.mpp.utils.DateUtils as AppDateUtils
import group.flowbird.mpp.utils.IsoUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.TicketDetailsFragmentSetter

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragment state: orderDetails and orderId are set from the arguments and replaced when a
 * refreshed order arrives, and productType, originScreen and isCurrentParkings decide which fields
 * and buttons show.
 */
class TicketDetailsFragment : TicketActionFragment() {
    /**
     * Holds the order now shown. The menu actions and the note editor read it, so it must be set
     * before they run.
     */
    private var orderDetails: OrderDetails? = null
    /**
     * Kept so that onSuccessResponse can tell the token reply apart from the order reply, since
     * both come through the same callback.
     */
    private var webAuthCall: Call<WebAuth>? = null
    /**
     * Assigned only in onViewCreated when arguments exist. onPrepareOptionsMenu reads it, so the
     * fragment needs arguments from createArguments before the menu is prepared.
     */
    private lateinit var originScreen: OriginScreen
    /**
     * Stays HOURLY until the order from the arguments is read. It selects the ordinal branches in
     * both populateOrderDetails and onViewCreated.
     */
    private var productType: ProductType = ProductType.HOURLY
    /**
     * True only when the origin argument is CURRENT_PARKINGS. It switches duration and price to
     * consumed values for START_STOP orders and enables the action buttons.
     */
    private var isCurrentParkings: Boolean = false

    override fun getTrackScreenNameResId(): Int = group.flowbird.mpp.R.string.firebase_analytics_screen_user_profile_parking_session_detail_screen

    /**
     * Applies branding parameters to the fragment. It is called again after each repopulation so
     * that the new content gets the same styling.
     */
    private val detailsSetter = TicketDetailsFragmentSetter()

    /**
     * Target position passed to the route map as "arg_target_loc" in onLocationFound. It may still
     * be null there, and then a null parcelable is stored.
     */
    var posArea: LatLng? = null

    /**
     * Each lazy view lookup keeps its first result, including null, for the fragment's lifetime.
     * It must be read only after onCreateView has returned the inflated layout.
     */
    private val goToCarView by lazy { view?.findViewById<View?>(group.flowbird.mpp.R.id.incGoToCar) }
    private val extensionSeparatorView by lazy { view?.findViewById<View?>(group.flowbird.mpp.R.id.extensionSeparatorView) }
    /**
     * Parent of the car history rows and the stop message, which are added to it at runtime.
     */
    private val rootLinearLayout by lazy { view?.findViewById<ViewGroup?>(group.flowbird.mpp.R.id.ticketDetailsRootLinearLayout) }

    /**
     * Container for the extension rows. It is emptied and refilled on each populateOrderDetails
     * call.
     */
    private val extensionsLayout by lazy {
        rootLinearLayout?.findViewById<ViewGroup>(group.flowbird.mpp.R.id.llExtenstions)
    }

    private val fromLabel by lazy { view?.findViewById<TextView?>(group.flowbird.mpp.R.id.ticket_details_from_label) }
    private val durationLabel by lazy { view?.findViewById<TextView?>(group.flowbird.mpp.R.id.ticket_details_duration_label) }
    private val faresLabel by lazy { view?.findViewById<TextView?>(group.flowbird.mpp.R.id.ticket_details_fares_label) }
    private val firstTextView by lazy { view?.findViewById<TextView?>(group.flowbird.mpp.R.id.textView) }
    private val dateTextView by lazy { view?.findViewById<TextView?>(group.flowbird.mpp.R.id.ticket_details_date) }
    private val validOnlyLabel by lazy { view?.findViewById<TextView?>(group.flowbird.mpp.R.id.validOnlyLabel) }
    private val freeTimeTextView by lazy { view?.findViewById<TextView?>(group.flowbird.mpp.R.id.ticketFreeTimeTextView) }
    private val fpsWarningTextView by lazy { view?.findViewById<TextView?>(group.flowbird.mpp.R.id.fpsWarningTextView) }
    private val priceTextView by lazy { view?.findViewById<TextView?>(group.flowbird.mpp.R.id.priceTextView) }
    private val startTimeTextView by lazy { view?.findViewById<TextView?>(group.flowbird.mpp.R.id.startTimeTextView) }
    private val endTimeTextView by lazy { view?.findViewById<TextView?>(group.flowbird.mpp.R.id.endTimeTextView) }
    private val durationTextView by lazy { view?.findViewById<TextView?>(group.flowbird.mpp.R.id.ticketDurationTextView) }

    private val extensionButton by lazy { view?.findViewById<Button?>(group.flowbird.mpp.R.id.extensionButton) }
    private val stopButton by lazy { view?.findViewById<Button?>(group.flowbird.mpp.R.id.stopButton) }
    private val updatePlateButton by lazy { view?.findViewById<Button?>(group.flowbird.mpp.R.id.updatePlateButton) }
    private val autoRenewalButton by lazy { view?.findViewById<Button?>(group.flowbird.mpp.R.id.autoRenewalButton) }

    private val ticketTypeIcon by lazy { view?.findViewById<ImageView?>(group.flowbird.mpp.R.id.ticketTypeIcon) }

    private val mainDetailsTable by lazy { view?.findViewById<TableLayout?>(group.flowbird.mpp.R.id.ticketMainDetailsTableLayout) }
    private val ticketIdField by lazy { view?.findViewById<DetailField?>(group.flowbird.mpp.R.id.ticketIdDetailsField) }
    private val autoRenewField by lazy { view?.findViewById<DetailField?>(group.flowbird.mpp.R.id.ticketAutorenewDetailsField) }
    private val productField by lazy { view?.findViewById<DetailField?>(group.flowbird.mpp.R.id.ticketProductDetailField) }
    private val bankingCardField by lazy { view?.findViewById<DetailField?>(group.flowbird.mpp.R.id.ticketBankingCardField) }
    private val carNameField by lazy { view?.findViewById<DetailField?>(group.flowbird.mpp.R.id.ticketCarNameDetailsField) }
    private val locationField by lazy { view?.findViewById<DetailField?>(group.flowbird.mpp.R.id.ticketLocationDetailsField) }
    private val noteField by lazy { view?.findViewById<DetailField?>(group.flowbird.mpp.R.id.ticketNoteField) }
    private val statusField by lazy { view?.findViewById<DetailField?>(group.flowbird.mpp.R.id.ticketStatusDetailField) }
    /**
     * The note field's action view, cast to TextView. It stays null if the field has no action
     * view or if that view is not a TextView, and then the add or edit caption is skipped.
     */
    private val noteActionView by lazy { noteField?.actionView as? TextView }

    private var orderId: String? = null

    /**
     * Car history rows added to the root layout by the last populateOrderDetails call. They are
     * removed before a new population, so repeated refreshes do not stack duplicate rows.
     */
    private val carHistoryViews = mutableListOf<View>()

    /**
     * Builds "label text", where the translated label is followed by a space and only the appended
     * text gets the long-term ticket color. For example, with "Auto renewal" and "Enabled", the
     * span covers just "Enabled".
     */
    private fun setLabelledColoredText(field: DetailField, labelResId: Int, text: CharSequence) {
        val builder = SpannableStringBuilder(getTranslatedString(labelResId))
        builder.append(" ")
        val start = builder.length
        builder.append(text)
        builder.setSpan(ForegroundColorSpan(uiParams.longTermTicketColor), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        field.text = builder
    }

    /**
     * Fills the string resource's format placeholders in order with the given texts, then turns
     * the result into styled text with the app's HTML helper. The number of texts must match the
     * placeholders in the resource.
     */
    private fun getFormattedHtmlString(labelResId: Int, vararg texts: String): Spanned {
        val htmlText = String.format(getString(labelResId), *texts)
        return ApplicationUtils.formatHtmlString(htmlText)
    }

    /**
     * Returns the plate, followed by the label in parentheses when a non-empty label exists. For
     * example, plate "AB-123" with label "Work" gives "AB-123 (Work )", and a null or empty label
     * gives just "AB-123".
     */
    private fun getCarPlateText(initialCar: CarHistory): String {
        val carLabel = initialCar.car.label
        var carPlate = initialCar.car.plate
        if (carLabel != null && carLabel.isNotEmpty()) {
            carPlate = carPlate + " (" + carLabel + " )"
        }
        return carPlate
    }

    /**
     * Shows the auto-renew field only for renewable orders, with a colored enabled or disabled
     * value. It is also used by onRenewalUpdate to refresh the field after a change, without
     * reloading the order.
     */
    private fun updateAutoRenewal(renewable: Boolean, autoRenewal: Boolean) {
        autoRenewField?.let {
            if (renewable) {
                it.visibility = View.VISIBLE
                if (autoRenewal) {
                    setLabelledColoredText(it, group.flowbird.mpp.R.string.parking_auto_renewal, getTranslatedString(group.flowbird.mpp.R.string.general_enabled))
                } else {
                    setLabelledColoredText(it, group.flowbird.mpp.R.string.parking_auto_renewal, getTranslatedString(group.flowbird.mpp.R.string.general_disabled))
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }

    @Suppress("LongMethod", "ComplexMethod")
    private fun populateOrderDetails(orderDetails: OrderDetails) {
        val interPark = InterParkingOperator.getByName(orderDetails.theme)
        val activity = this.activity
        val authActivity = activity as? AuthenticatedActivity
        // The title icon depends on the operator found from the order's theme, and it is only set
        // when the host is an AuthenticatedActivity.
        authActivity?.setTitleIcon(interPark.getIcon(context))
        ticketIdField?.text = orderDetails.id
        // The extra ticket id is shown only for VARIOFLEX products. For all other types the field
        // is hidden.
        val varioflexIdDetailsField = view?.findViewById<DetailField?>(group.flowbird.mpp.R.id.varioflexDetailsField)
        if (productType == ProductType.VARIOFLEX) {
            varioflexIdDetailsField?.text = orderDetails.ticketId
        } else {
            varioflexIdDetailsField?.visibility = View.GONE
        }
        // With the valid-zone mention enabled, the type icon shows a meter cover for METER orders
        // and a phone cover for the rest, tinted white. Otherwise the icon is hidden.
        if (uiParams.isValidZoneMentionEnabled) {
            ticketTypeIcon?.let { icon ->
                icon.visibility = View.VISIBLE
                context?.let {
                    if (productType == ProductType.METER) {
                        icon.setImageDrawable(AppCompatResources.getDrawable(it, group.flowbird.mpp.R.drawable.ic_parkomat_cover))
                    } else {
                        icon.setImageDrawable(AppCompatResources.getDrawable(it, group.flowbird.mpp.R.drawable.ic_phone_device_cover))
                    }
                }
                UiParamsSetter.applyTintColorOnImageView(icon, Color.WHITE)
            }
        } else {
            ticketTypeIcon?.let {
                it.visibility = View.GONE
            }
        }
        // branches follow the declaration order of ProductType
        when (productType.ordinal) {
            // Branch 0 tints the table with the long-term color and shows both the product name
            // and the auto-renew state.
            0 -> {
                mainDetailsTable?.let {
                    mainDetailsTable?.background = UiParamsSetter.applyTintColorOnDrawable(
                        AppCompatResources.getDrawable(it.context, group.flowbird.mpp.R.drawable.block_details_long_term),
                        uiParams.longTermTicketColor
                    )
                }
                productField?.let {
                    it.visibility = View.VISIBLE
                    it.text = orderDetails.productName
                }

                updateAutoRenewal(orderDetails.isRenewable, orderDetails.isAutoRenewal)
            }
            1 -> applyBlockBackground(autoRenewField, productField, mainDetailsTable)
            // Branches 2 and 3 use the fixed cyan block and hide the product and auto-renew
            // fields.
            2 -> {
                mainDetailsTable?.setBackgroundResource(group.flowbird.mpp.R.drawable.block_details_cyan)
                productField?.visibility = View.GONE
                autoRenewField?.visibility = View.GONE
            }
            3 -> {
                mainDetailsTable?.setBackgroundResource(group.flowbird.mpp.R.drawable.block_details_cyan)
                productField?.visibility = View.GONE
                autoRenewField?.visibility = View.GONE
            }
            else -> applyBlockBackground(autoRenewField, productField, mainDetailsTable)
        }

        // The date line uses the locale's full date format, and it is skipped when the order has
        // no beginning date.
        orderDetails.beginningDate?.apply {
            val dateStr = DateFormat.getDateInstance(DateFormat.FULL).format(this)
            dateTextView?.text = dateStr
        }

        // The car line fills the resource with the car's label and plate, in that order. The icon
        // is chosen from the car category.
        val from = getFormattedHtmlString(group.flowbird.mpp.R.string.history_ticket_details_car_name, orderDetails.car.label, orderDetails.car.plate)
        carNameField?.text = from
        carNameField?.setLeftImage(resHelper.getVehicleIconId(null, orderDetails.car.category))

        // A non-empty car history adds a marker image showing that the vehicle changed during the
        // order.
        if (orderDetails.carHistory != null && orderDetails.carHistory.size > 0) {
            carNameField?.setRightImage(group.flowbird.mpp.R.drawable.car_changed)
        }

        val city = orderDetails.city
        val areaLabel: String? = orderDetails.area.label
        var areaName: String = areaLabel ?: ""

        // An area label that is missing, empty or the literal text "null" all become an empty
        // string before being shown.
        if (areaName.isEmpty() || areaName == "null") {
            areaName = ""
        }

        // A null hidePos counts as false, so the location is shown unless the order explicitly
        // hides it.
        val hidePos = orderDetails.hidePos?.run { this } ?: false

        // The location block needs both a city and an area label. When it is skipped, the location
        // field and the go-to-car view keep their layout defaults.
        if (!hidePos && city != null && areaLabel != null) {
            val area = orderDetails.area
            var zone = area.zoneNumber
            val space = orderDetails.space
            // An alternate point-of-sale name takes the place of the zone number when one is
            // present.
            if (orderDetails.posAlternateName != null) {
                zone = orderDetails.posAlternateName
            }

            // The format arguments are city, area and zone, or just city and area when there is no
            // zone. For example, Paris, North and zone 12 give three arguments.
            val contentTxt = zone?.let {
                listOf(city, areaName, it)
            } ?: listOf(city, areaName)

            // For pay-by-space orders, the translated space label and the space number are added
            // after them. Paris, North, 12, "Space" and 7 then fill the five placeholders of the
            // pay-by-space resource.
            val locationFormattedTxt = if (space.isNullOrEmpty()) {
                getFormattedHtmlString(group.flowbird.mpp.R.string.history_ticket_details_location, *contentTxt.toTypedArray())
            } else {
                getFormattedHtmlString(
                    group.flowbird.mpp.R.string.history_ticket_details_location_pay_by_space,
                    *(contentTxt + arrayOf(getTranslatedString(group.flowbird.mpp.R.string.parking_create_ticket_space), space))
                        .toTypedArray()
                )
            }

            locationField?.let {
                it.text = locationFormattedTxt
                it.visibility = View.VISIBLE
            }
            // Walking directions are offered only when the feature is enabled, the order allows it
            // and the area has non-zero coordinates. A zero latitude or longitude hides the view.
            if (uiParams.isPedestrianNavigationEnabled && orderDetails.pedestrianNavigationActive && orderDetails.area.latitude != 0f && orderDetails.area.longitude != 0f) {
                goToCarView?.setOnClickListener(NavigateClickListener(this, orderDetails))
                goToCarView?.visibility = View.VISIBLE
            } else {
                goToCarView?.visibility = View.GONE
            }
        }

        // The status line reads "status (tariff)", or just the status when there is no tariff. For
        // example, "Resident" and "Zone A" give "Resident (Zone A)". With the feature off or no
        // status, the field is hidden.
        if (uiParams.isTarriffVisibility && !TextUtils.isEmpty(orderDetails.statusLabel)) {
            statusField?.text = (
                orderDetails.statusLabel + (
                    if (orderDetails.tariffLabel != null)
                        " (" + orderDetails.tariffLabel + ")"
                    else
                        ""
                    )
                )
            if (orderDetails.usertypeExpirationDate != null) {
                // If parsing fails, the time stays 0, so the formatted date falls back to the
                // epoch and the color check below treats it as close.
                var parsedDateTime = 0L
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss'Z'")
                    parsedDateTime = sdf.parse(orderDetails.usertypeExpirationDate)!!.time
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                val formatedExpirationDate = DateUtils.formatDateTime(
                    context,
                    parsedDateTime,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_ALL
                )
                statusField?.setSecondLineText(context!!.getString(group.flowbird.mpp.R.string.parking_resident_rights_expiration_date_label) + " " + formatedExpirationDate)
                // The expiration line is gray when the date is more than two months from now and
                // red otherwise. For example, a date five months away shows gray, and one three
                // weeks away shows red.
                val expirationDateAfterThreeMonths = Calendar.getInstance()
                expirationDateAfterThreeMonths.add(Calendar.MONTH, 2) // add two month to current date/month
                if (parsedDateTime > expirationDateAfterThreeMonths.timeInMillis) {
                    statusField?.setSecondLineTextColor(
                        ContextCompat.getColor(context!!, group.flowbird.mpp.R.color.gray))
                } else {
                    statusField?.setSecondLineTextColor(
                        ContextCompat.getColor(context!!, group.flowbird.mpp.R.color.red))
                }
            }
        } else {
            statusField?.visibility = View.GONE
        }
        // Employee customers skip the payment card setup, so the banking card field keeps its
        // layout state.
        if (repository.accountRepository.currentCustomer?.category != CustomerCategory.EMPLOYEE) {
            PaymentMeansViewInitializer.initBankingCardTicketDetailsField(orderDetails.transaction, bankingCardField, uiParams)
        }

        // With notes enabled, the field shows the note with an edit caption, or a placeholder with
        // an add caption when the note is empty. The current note is also published to the account
        // repository, with an empty string for null.
        noteField?.let {
            if (uiParams.isTransactionNotesEnabled) {
                if (TextUtils.isEmpty(orderDetails.note)) {
                    it.text = getTranslatedString(group.flowbird.mpp.R.string.note_empty_field_message)
                    noteActionView?.text = getTranslatedString(group.flowbird.mpp.R.string.note_field_add_button_title)
                } else {
                    it.text = orderDetails.note
                    noteActionView?.text = getTranslatedString(group.flowbird.mpp.R.string.note_field_edit_button_title)
                }
                it.visibility = View.VISIBLE
                repository.accountRepository.currentTransactionNote.onNext(orderDetails.note ?: "")
            } else {
                it.visibility = View.GONE
            }
        }
        // The device's 12- or 24-hour setting is read once and used for the start, end and
        // extension times.
        val is24Hours = android.text.format.DateFormat.is24HourFormat(activity)
        val beginningDate = orderDetails.beginningDate
        startTimeTextView?.text = AppDateUtils.longTermTicketDateFormat(activity, orderDetails.beginningDate, is24Hours)
        orderDetails.ticketEndingDate?.let { endTimeTextView?.text = AppDateUtils.longTermTicketDateFormat(activity, it, is24Hours) }
        durationTextView?.apply {
            // For a START_STOP order among current parkings, the duration and price show the time
            // and amount consumed so far, with a missing amount shown as "0". Otherwise they show
            // the booked duration and the paid amount, or a free label.
            if (isCurrentParkings && orderDetails.productType == ProductType.START_STOP) {
                val dateHolder = orderDetails.consumedTime
                text = AppDateUtils.getShortNotEmptyDate(this@TicketDetailsFragment.context, dateHolder)
            } else {
                val paid = orderDetails.getPaidAndFreeDateHolder()
                val allotedTime = orderDetails.durationDateHolder
                text = IsoUtils.formatDate(orderDetails.parkingTicketDuration).getShortMode(this@TicketDetailsFragment.context)
            }

        }

        priceTextView?.apply {
            if (isCurrentParkings && orderDetails.productType == ProductType.START_STOP) {
                text = ParkeonUtils.adaptCurrencyPositionToSymbol(orderDetails.consumedAmount ?: "0", orderDetails.currency)
            } else {
                text = ParkeonUtils.getFreeOrAmountLabel(activity, orderDetails.amount, orderDetails.currency)
            }

        }
        // "Valid only" is shown only for current parkings when the valid-zone mention is enabled.
        validOnlyLabel?.apply {
            if (!isCurrentParkings || !uiParams.isValidZoneMentionEnabled) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
        }

        extensionSeparatorView?.apply {
            if (orderDetails.expansionList.isNotEmpty()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        // Removes the history rows from the previous population before new ones are added.
        carHistoryViews.forEach { rootLinearLayout?.removeView(it) }
        carHistoryViews.clear()
        // The first history entry is shown as the initial car. Each later entry becomes an update
        // row with its plate text and its assignment time, always in 24-hour format.
        if (rootLinearLayout != null && orderDetails.carHistory != null && orderDetails.carHistory.size > 0) {
            val ticketDetailsInitialCarView = View.inflate(activity, group.flowbird.mpp.R.layout.ticket_details_initialcar, null)
            val carTxt = ticketDetailsInitialCarView.findViewById<TextView>(group.flowbird.mpp.R.id.ticket_details_carplateupdate_initcar)
            carTxt.text = getCarPlateText(orderDetails.carHistory[0])
            rootLinearLayout?.addView(ticketDetailsInitialCarView)
            carHistoryViews.add(ticketDetailsInitialCarView)

            for (i in 1 until orderDetails.carHistory.size) {
                val ticketDatatilsCarUpdatedView = View.inflate(activity, group.flowbird.mpp.R.layout.ticket_details_carplateupdt, null)
                val text: TextView = ticketDatatilsCarUpdatedView.findViewById(group.flowbird.mpp.R.id.ticket_details_carplate_new_vehucle)
                val date: TextView = ticketDatatilsCarUpdatedView.findViewById(group.flowbird.mpp.R.id.ticket_details_carplate_update_time)
                val computedDate = orderDetails.carHistory[i]
                text.text = getCarPlateText(computedDate)
                date.text = AppDateUtils.longTermTicketDateFormat(activity, computedDate.assignedDate, true)
                rootLinearLayout?.addView(ticketDatatilsCarUpdatedView)
                carHistoryViews.add(ticketDatatilsCarUpdatedView)
            }
        }

        // Each extension gets its own row, numbered from 1 for index 0. Its start is the end of
        // the previous extension, or the order's ending date for the first one. For example, with
        // an order ending at 10:00 and extensions ending at 11:00 and 12:30, the second row runs
        // from 11:00 to 12:30.
        extensionsLayout?.let {
            it.removeAllViews()
            orderDetails.expansionList?.forEachIndexed { index, expansion ->
                val inflatedExtension = View.inflate(activity, group.flowbird.mpp.R.layout.ticket_details_expansion, null)

                val extensionFrom = inflatedExtension.findViewById<TextView>(group.flowbird.mpp.R.id.ticket_details_textView)
                val extensionFromLabel = inflatedExtension.findViewById<TextView>(group.flowbird.mpp.R.id.ticket_details_from_label)
                val extensionTo = inflatedExtension.findViewById<TextView>(group.flowbird.mpp.R.id.ticket_details_textView2)
                val extensionToLabel = inflatedExtension.findViewById<TextView>(group.flowbird.mpp.R.id.ticket_details_to_label)
                val extensionDurationLabel = inflatedExtension.findViewById<TextView>(group.flowbird.mpp.R.id.ticket_details_textView1)
                val extensionDurationTxt = inflatedExtension.findViewById<TextView>(group.flowbird.mpp.R.id.ticket_details_duration_label)
                val extensionFaresLabel = inflatedExtension.findViewById<TextView>(group.flowbird.mpp.R.id.ticket_details_textView3)
                val extensionFaresTxt = inflatedExtension.findViewById<TextView>(group.flowbird.mpp.R.id.ticket_details_fares_label)
                // The four icons go to the from, to, duration and fares labels, in that order, so
                // the returned array needs at least four entries.
                val drawables = resHelper.getIconIdsForTable(orderDetails.productType, orderDetails.car.category)
                extensionFrom.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], 0, 0, 0)
                extensionTo.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[1], 0, 0, 0)
                extensionDurationLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[2], 0, 0, 0)
                extensionFaresLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[3], 0, 0, 0)
                val beginningExtensionDate: Date? = if (index == 0) orderDetails.endingDate else orderDetails.expansionList[index - 1].endingDate
                val orderEndlingDateCal = Calendar.getInstance(); orderEndlingDateCal.time = orderDetails.endingDate
                val orderBeginningDateCal = Calendar.getInstance(); orderBeginningDateCal.time = orderDetails.beginningDate
                // End labels include the date only when the order's beginning and ending fall on
                // different days of the month. Only the day number is compared, not the month.
                val shouldShowDate = orderBeginningDateCal.get(Calendar.DAY_OF_MONTH) != orderEndlingDateCal.get(Calendar.DAY_OF_MONTH)
                extensionFromLabel.text = AppDateUtils.formatDate(beginningExtensionDate, false, is24Hours)
                extensionToLabel.text = AppDateUtils.formatDate(expansion.endingDate, shouldShowDate, is24Hours)
                val labelTxt = inflatedExtension.findViewById<TextView>(group.flowbird.mpp.R.id.ticket_details_extension_number)
                labelTxt.text = "${getString(group.flowbird.mpp.R.string.parkings_history_details_extension_label)} ${index + 1}"
                // An extension without a paid-and-free duration shows an empty duration text.
                if (expansion.paidAndFreeDuration != null) {
                    extensionDurationTxt.text = expansion.paidAndFreeDuration.getShortMode(context)
                } else {
                    extensionDurationTxt.text = ""
                }

                ParkeonUtils.getFreeOrAmountLabel(activity, expansion.amount, orderDetails.currency)
                extensionFaresTxt.text = ParkeonUtils.getFreeOrAmountLabel(activity, expansion.amount, orderDetails.currency)
                it.addView(inflatedExtension)
            }
        }
        // Free time is shown only when it is longer than 60 seconds and not empty. It is formatted
        // as the translated hint plus the short duration, in the free-time color.
        freeTimeTextView?.apply {
            val freeTime = orderDetails.freeDateHolder
            if (freeTime != null && freeTime.getDurationInSeconds() > 60 && !freeTime.isEmpty) {
                visibility = View.VISIBLE
                UiParamsSetter.applyTextColor(this, uiParams.freeTimeColor)

                val freeTimeHint = getTranslatedString(group.flowbird.mpp.R.string.parkings_create_ticket_confirmation_freetime_hint)
                val formattedString = String.format(getString(group.flowbird.mpp.R.string.billing_freetime), freeTimeHint, freeTime.getShortMode(this@TicketDetailsFragment.context))
                text = formattedString
            } else {
                visibility = View.GONE
            }
        }
        // The FPS warning is only ever made visible here. If either condition is false, it keeps
        // its layout visibility.
        if (uiParams.isFPSEnabled && orderDetails.isFpsActive) {
            fpsWarningTextView?.visibility = View.VISIBLE
        }
        // The redeem code field is shown only when the order has a non-empty code.
        val redeemCodeField = view?.findViewById<DetailField?>(group.flowbird.mpp.R.id.redeemCodeDetailsField)
        redeemCodeField?.let {
            if (TextUtils.isEmpty(orderDetails.redeemCode)) {
                it.visibility = View.GONE
            } else {
                it.text = orderDetails.redeemCode
                it.visibility = View.VISIBLE
            }
        }
        // Both of these run last, so they override any earlier visibility. The vehicle line is
        // hidden when vehicles are not shown, and directions are hidden when the host activity
        // came from history.
        if (!uiParams.isVehicleVisibilityEnabled) carNameField?.visibility = View.GONE
        if (this.activity != null && this.activity is TicketDetailsActivity) {
            val ticketDetailsActivity = this.activity as TicketDetailsActivity
            if (ticketDetailsActivity.origin == OriginScreen.HISTORY) {
                goToCarView?.visibility = View.GONE
            }
        }
    }

    /**
     * Tints the generic block with the theme color and hides both optional fields. Since both are
     * hidden, the order of the two field arguments makes no difference.
     */
    private fun applyBlockBackground(updatePlateField: DetailField?, renewalField: DetailField?, mainDetailsTable: View?) {
        mainDetailsTable?.background = UiParamsSetter.applyTintColorOnDrawable(
            AppCompatResources.getDrawable(mainDetailsTable!!.context, group.flowbird.mpp.R.drawable.block_details),
            uiParams.themeColor
        )
        renewalField?.visibility = View.GONE
        updatePlateField?.visibility = View.GONE
    }

    companion object {

        /**
         * The keys used here must match the ones read in onViewCreated. The origin is stored as
         * its ordinal and mapped back through OriginScreen.values(), so the enum order must not
         * change between writing and reading.
         */
        fun createArguments(orderDetails: OrderDetails, originScreen: OriginScreen): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("com.parkeon-mpp.androidapp.order_details", orderDetails)
            bundle.putInt("com.parkeon-mpp.androidapp.origin", originScreen.ordinal)
            return bundle
        }

        /**
         * Request code ADD_NOTE_REQUEST_CODE must match the branch in onActivityResult. The editor
         * is opened in add mode when the note is null or empty.
         */
        fun goToEditNoteScreen(fragment: TicketDetailsFragment) {
            val activity = fragment.activity as AbstractActivity?
            activity?.let { abstractActivity ->
                val intent = Intent(activity, AddEditNoteToTransactionActivity::class.java)
                // With no order loaded, the editor still opens, but without an order id, note or
                // mode extras.
                fragment.orderDetails?.apply {
                    intent.putExtra("com.parkeon-mpp.androidapp.order_id", this.id)
                    intent.putExtra("com.parkeon-mpp.androidapp.note_text", this.note)
                    intent.putExtra("com.parkeon-mpp.androidapp.note_add", (this.note == null || this.note.isEmpty()))
                }
                abstractActivity.startActivityForResult(intent, Constants.RequestCode.ADD_NOTE_REQUEST_CODE)
            }
        }
    }

    /**
     * Needs both an order id and a logged-in customer, and does nothing otherwise. It requests a
     * web token with the stored login and password, and shows a progress dialog that
     * onSuccessResponse hides.
     */
    private fun downloadPdf() {
        val customer = repository.accountRepository.currentCustomer
        if ((orderId != null) && (customer != null)) {
            val login = customer.login
            val password = Rest.userPassword
            webAuthCall = Rest.getWebAuthorization(login, password)
            webAuthCall?.apply {
                this.enqueue(this@TicketDetailsFragment as Callback<WebAuth>)
                displayProgressDialog()
            }
        }
    }

    /**
     * A successful note edit fetches the order again by the id the editor returned. The reply
     * reaches onSuccessResponse, which repopulates the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            Constants.RequestCode.ADD_NOTE_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val orderId = data!!.getStringExtra("com.parkeon-mpp.androidapp.order_id")
                    networkManager?.requestOrderDetails(orderId, this as Callback<OrderDetails>)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(group.flowbird.mpp.R.menu.ticket_details, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(group.flowbird.mpp.R.layout.ticket_details, container, false)
        return view
    }

    /**
     * With Play services available, opens the route map from the current location to posArea.
     * Otherwise it shows the app's services popup, whose "no thanks" button opens
     * ChoosePosActivity, or falls back to the library's error dialog when no popup is built.
     */
    override fun onLocationFound(location: Location) {
        super.onLocationFound(location)
        val resultCode = checkPlayServices()
        if (resultCode == ConnectionResult.SUCCESS) {
            val fragmentClassName = RouteMapFragment::class.java.canonicalName
            if (fragmentClassName != null) {
                val arguments = Bundle()

                val currLoc = LatLng(location.latitude, location.longitude)
                arguments.putParcelable("arg_current_loc", currLoc)
                arguments.putParcelable("arg_target_loc", posArea)

                screenManager?.goToFragment(fragmentClassName, arguments, false)
            }
        } else {
            val popup = ParkeonUtils.googlePlayServicesIssue(
                activity,
                resultCode,
                uiParams.themeColor,
                uiParams.themeColor
            )
            if (popup != null) {
                popup.setNegativeButton(
                    group.flowbird.mpp.R.string.general_google_play_no_thanks,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            if (activity != null) {
                                val intent = Intent(activity, ChoosePosActivity::class.java)
                                activity!!.startActivity(intent)
                            }
                        }
                    }
                )
                displayDialog(popup)
            } else {
                val googleService = GoogleApiAvailability.getInstance()
                val dialog = googleService.getErrorDialog(activity, resultCode, 0)
                dialog.show()
            }
        }
    }

    /**
     * Location lookup starts as soon as the location setup reports it is ready.
     */
    override fun onLocationStuffInitialized() {
        handleLocation()
    }

    /**
     * Shows a message only in two cases: the access message when fine location permission is
     * missing, and the no-location message when permission is granted and location is turned on.
     * With location turned off, messageResId stays 0 and no dialog appears.
     */
    override fun onLocationUnavailable(error: LocationHelper.Error?) {
        super.onLocationUnavailable(error)
        if (context != null) {
            var messageResId = 0
            if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                messageResId = group.flowbird.mpp.R.string.map_no_access_to_location_error_message
            } else if (ParkeonUtils.isLocationEnabled(activity)) {
                messageResId = group.flowbird.mpp.R.string.map_no_location_error_message
            }
            if (messageResId != 0) {
                showAlertDialog(messageResId, true, null)
            }
        }
    }

    /**
     * Download asks for write storage permission first and only starts the PDF download if it is
     * already granted. Send passes the current-parkings flag and UI parameters to the order's
     * email action. Other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled: Boolean
        when (item.itemId) {
            group.flowbird.mpp.R.id.action_download -> {
                context?.let {
                    // Request code REQUEST_WRITE_EXTERNAL_STORAGE_CODE must match the branch in
                    // onRequestPermissionsResult, which retries the download once the permission is
                    // granted.
                    if (ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), Constants.RequestCode.REQUEST_WRITE_EXTERNAL_STORAGE_CODE)
                    } else {
                        downloadPdf()
                    }
                }
                handled = true
            }
            group.flowbird.mpp.R.id.action_send -> {
                orderDetails?.sendByEmail(
                    context,
                    getTranslatedString(group.flowbird.mpp.R.string.more_call_support_email_app_not_installed_message),
                    isCurrentParkings,
                    uiParams
                )
                handled = true
            }
            else -> {
                handled = super.onOptionsItemSelected(item)
            }
        }
        return handled
    }

    /**
     * Download shows only when PDF export is enabled. Send shows only when email sending is
     * enabled and the screen was opened from history.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val downloadItem = menu.findItem(group.flowbird.mpp.R.id.action_download)
        uiParams.let {
            if (it.isPDFExportEnabled) {
                downloadItem?.isVisible = true
            } else {
                downloadItem.isVisible = false
            }
        }

        menu.findItem(group.flowbird.mpp.R.id.action_send).isVisible = uiParams.isSendTicketByEmailEnabled && originScreen == OriginScreen.HISTORY
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Marks the order for update in the host activity, then refreshes the auto-renew field in
     * place, treating the order as renewable.
     */
    override fun onRenewalUpdate(orderId: String, newAutoRenewalValue: Boolean) {
        if (activity is TicketDetailsActivity) {
            (activity as TicketDetailsActivity).setToUpdate(orderId)
        }
        updateAutoRenewal(true, newAutoRenewalValue)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            Constants.RequestCode.REQUEST_WRITE_EXTERNAL_STORAGE_CODE -> {
                // The download is retried only if the first requested permission was granted. An
                // empty result, as after a cancelled request, does nothing.
                if (!grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadPdf()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
    override fun onResume() {
        super.onResume()
        if (isUserAuthenticated) trackScreen(getString(group.flowbird.mpp.R.string.stats_screen_tickets_details))
    }

    /**
     * The progress dialog is hidden for every successful reply. A token reply, given a logged-in
     * customer and order id, records two analytics events and starts the PDF download. Any order
     * reply replaces the shown order, flags it for update in TicketDetailsActivity, repopulates
     * and restyles the screen.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        hideProgressDialog()
        if (call == webAuthCall) {
            val body = successResponse.body()
            if (body is WebAuth) {
                val token = body.token
                if (token != null) {
                    val customer = repository.accountRepository.currentCustomer
                    val orderId = this.orderId
                    if ((customer != null) && (orderId != null)) {
                        trackEvent(
                            getString(group.flowbird.mpp.R.string.stats_category_conditioned_feature),
                            getString(group.flowbird.mpp.R.string.stats_action_perform),
                            getString(group.flowbird.mpp.R.string.stats_label_download_ticket_details_pdf)
                        )
                        trackEvent(
                            getString(group.flowbird.mpp.R.string.firebase_analytics_categpry_user),
                            getString(group.flowbird.mpp.R.string.firebase_analytics_action_download_parking_session_pdf)
                        )
                        SingleTicketPDFDownloader(customer, token, orderId).downloadPDF()
                    }
                }
            }
        } else {
            val body = successResponse.body()
            if (body is OrderDetails && activity != null) {
                if (activity is TicketDetailsActivity) {
                    val ticketDetailsActivity = activity as TicketDetailsActivity?
                    ticketDetailsActivity!!.setToUpdate(body.id)
                }
                orderDetails = body
                populateOrderDetails(orderDetails!!)
                detailsSetter.setParams(this, uiParams)
            }
        }
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments: Bundle? = this.arguments
        if (arguments != null) {
            originScreen = OriginScreen.values()[arguments.getInt("com.parkeon-mpp.androidapp.origin")]
            isCurrentParkings = OriginScreen.values()[arguments.getInt("com.parkeon-mpp.androidapp.origin")] == OriginScreen.CURRENT_PARKINGS

            val orderDetails = if (arguments.containsKey("com.parkeon-mpp.androidapp.order_details")) {
                arguments.getSerializable("com.parkeon-mpp.androidapp.order_details") as? OrderDetails
            } else null
            if (orderDetails != null) {
                this.orderDetails = orderDetails

                // White icons for the header labels: from, first text, duration and fares, in that
                // order.
                val icons = resHelper.getWhiteIconIdsForTable(orderDetails.car.category)
                fromLabel?.let {
                    it.setCompoundDrawablesWithIntrinsicBounds(icons[0], 0, 0, 0)
                }
                firstTextView?.let {
                    it.setCompoundDrawablesWithIntrinsicBounds(icons[1], 0, 0, 0)
                }
                durationLabel?.let {
                    it.setCompoundDrawablesWithIntrinsicBounds(icons[2], 0, 0, 0)
                }
                faresLabel?.let {
                    it.setCompoundDrawablesWithIntrinsicBounds(icons[3], 0, 0, 0)
                }
                productType = orderDetails.productType
                orderId = orderDetails.id
                // With notes enabled, the field gets the action layout whose view opens the note
                // editor. Otherwise the field is hidden.
                if (uiParams.isTransactionNotesEnabled) {
                    noteField?.let {
                        if (uiParams.isTransactionNotesEnabled) {
                            it.setActionInclude(group.flowbird.mpp.R.layout.action_include)
                            noteActionView?.setOnClickListener(TicketEditNoteClickListener(this))
                            it.visibility = View.VISIBLE
                        } else {
                            it.visibility = View.GONE
                        }
                    }
                } else {
                    noteField?.visibility = View.GONE
                }
                populateOrderDetails(orderDetails)
                // When the user stopped the ticket at a time different from its start, a centered
                // message with the stop time is added at the end of the root layout. Its padding
                // and margins are in pixels.
                if (orderDetails.ticketUserStopEndingDate != null && orderDetails.beginningDate != null && orderDetails.beginningDate != orderDetails.ticketUserStopEndingDate) {
                    val context = activity

                    val textview = TextView(context)
                    textview.setBackgroundResource(group.flowbird.mpp.R.drawable.bg_edittext_white)
                    textview.setPadding(0, 5, 0, 5)
                    textview.gravity = Gravity.CENTER
                    val message = getTranslatedString(group.flowbird.mpp.R.string.parkings_create_ticket_confirmation_ticket_stop_label)
                    textview.text = String.format(message, AppDateUtils.formatDate(orderDetails.ticketUserStopEndingDate, false, android.text.format.DateFormat.is24HourFormat(context)))
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(40, 40, 40, 40)
                    textview.layoutParams = params

                    rootLinearLayout?.addView(textview)
                }

                setHasOptionsMenu(true)
                // branches follow the declaration order of ProductType
                when (productType.ordinal) {
                    // Branch 0 sets up the auto-renew and plate buttons through their ticket
                    // actions for current parkings only, and the renew action also needs its
                    // checkbox setting. In other cases both buttons are hidden.
                    0 -> {
                        autoRenewalButton?.let {
                            if (uiParams.isAutoRenewalCheckboxEnabled && isCurrentParkings) {
                                AutoRenewButtonTicketAction(
                                    this, OrderAutoRenewUpdateData(
                                        orderDetails.id,
                                        orderDetails.isRenewable,
                                        orderDetails.isAutoRenewal
                                    ), it
                                ).initActionsViews()
                            } else {
                                it.visibility = View.GONE
                            }
                        }
                        updatePlateButton?.let { button ->
                            if (isCurrentParkings) {
                                UpdatePlateTicketAction(
                                    this,
                                    UpdateOrderPlateData(
                                        orderDetails.id,
                                        orderDetails.vehicleEditable,
                                        orderDetails.vehiclePlate,
                                        orderDetails.vehicleCategory
                                    ),
                                    button
                                ).initActionsViews()
                            } else {
                                button.visibility = View.GONE
                            }
                        }
                    }
                    // Branch 5 hides only the stop button. Branch 1 hides both the extension and
                    // stop buttons. Other types keep the layout defaults.
                    5 -> stopButton?.let { it.visibility = View.GONE }
                    1 -> {
                        extensionButton?.let { it.visibility = View.GONE }
                        stopButton?.let { it.visibility = View.GONE }
                    }
                }
            }
            // The go-to-car text uses the primary text color, with its drawables tinted in the
            // long-term color for LONG_TERM orders and the hourly color for all others.
            val goToCar = view.findViewById<TextView>(group.flowbird.mpp.R.id.incGoToCar)

            goToCar?.let {
                UiParamsSetter.applyTextColor(goToCar, ResourcesCompat.getColor(goToCar.resources, group.flowbird.mpp.R.color.primary_text, null))
                UiParamsSetter.applyColorTintOnTextViewDrawables(goToCar, if (productType == ProductType.LONG_TERM) uiParams.longTermTicketColor else uiParams.hourlyTicketColor)
            }
        }

        detailsSetter.setParams(this, uiParams)
    }
}
