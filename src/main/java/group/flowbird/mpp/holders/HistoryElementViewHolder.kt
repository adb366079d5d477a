/*
 * Binds one History entry to the views of a history list row, as a loader row, a fine row or a
 * time-range row. setContent is the only entry point. It returns early for loader entries.
 * Otherwise it picks the car for the row, sets the cover and clock images, applies one of two
 * styling helpers and then fills in the texts and visibilities. applyColorStyle works from
 * resource ids, while applyDrawableStyle takes drawables that are already tinted. Every child view
 * is looked up lazily from rootView on first access and then cached, and a tap on the note area
 * goes through openNoteActivity.
 */
package group.flowbird.mpp.holders

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.AddEditNoteToTransactionActivity
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.model.History
import group.flowbird.mpp.model.customer.Car
import group.flowbird.mpp.utils.ApplicationUtils
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.views.util.FineLegalIdFormatter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsHistoryElementHolder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * setContent never resets the views before it binds, so any view a branch leaves untouched keeps
 * whatever was last applied to it on this holder.
 */
class HistoryElementViewHolder : DynamicUiParamsHistoryElementHolder() {

    private val clockImage by lazy { rootView.findViewById<ImageView>(R.id.clock_image) }
    /**
     * The safe cast gives null instead of throwing when the view with this id is not a
     * ProgressBar, and applyColorOnProgressBar receives that nullable value.
     */
    private val loaderProgressBar by lazy { rootView.findViewById<View>(R.id.loaderProgressBar) as? ProgressBar }
    private val leftPanel by lazy { rootView.findViewById<View>(R.id.left_panel) }
    private val ticketTypeIcon by lazy { rootView.findViewById<ImageView>(R.id.ticketTypeIcon) }
    private val cityView by lazy { rootView.findViewById<TextView>(R.id.history_element_city) }
    private val carLabelView by lazy { rootView.findViewById<TextView>(R.id.history_element_carlabel) }
    private val careditedIcon by lazy { rootView.findViewById<ImageView>(R.id.history_element_caredited) }
    private val fromView by lazy { rootView.findViewById<TextView>(R.id.history_element_from) }
    private val toView by lazy { rootView.findViewById<TextView>(R.id.history_element_to) }
    private val faresView by lazy { rootView.findViewById<TextView>(R.id.history_element_fares) }
    private val paymentTimeLayout by lazy { rootView.findViewById<ViewGroup>(R.id.paymentTimeLayout) }
    private val fromToLayout by lazy { rootView.findViewById<ViewGroup>(R.id.fromToLayout) }
    private val fromToDayLayout by lazy { rootView.findViewById<ViewGroup>(R.id.fromToDayLayout) }
    private val fromToTimeLayout by lazy { rootView.findViewById<ViewGroup>(R.id.fromToTimeLayout) }
    private val toDayView by lazy { rootView.findViewById<TextView>(R.id.history_element_to_day) }
    private val fromDayView by lazy { rootView.findViewById<TextView>(R.id.history_element_from_day) }
    private val paymentTimeView by lazy { rootView.findViewById<TextView>(R.id.historyPaymentTime) }
    private val paymentTimeLabelView by lazy { rootView.findViewById<TextView>(R.id.historyPaymentTimeLabel) }
    private val noteLayout by lazy { rootView.findViewById<View>(R.id.history_element_note_layout) }
    private val dividerNote by lazy { rootView.findViewById<View>(R.id.divider_note) }
    /**
     * These two are looked up inside noteLayout rather than rootView, so they only resolve to
     * children of the note layout.
     */
    private val noteTextView by lazy { noteLayout.findViewById<TextView>(R.id.history_element_note_text) }
    private val noteAddEditView by lazy { noteLayout.findViewById<TextView>(R.id.history_element_note_add_edit) }

    /**
     * Pattern "MMM d" in the locale current when the holder is built, so a day formats as a short
     * month name and a day number, e.g. "Mar 3" in English; it fills only the day row shown when
     * start and end fall on different days.
     */
    private val dateFormat = SimpleDateFormat("MMM d", Locale.getDefault())
    private val historyContent by lazy { rootView.findViewById<View>(R.id.history_element_layout) }


    /**
     * Resolves the background from a color resource id but takes textColor as a ready color int.
     * Unlike applyDrawableStyle it does not tint the note views or ticketTypeIcon, so callers that
     * need those tinted must do it themselves.
     */
    private fun applyColorStyle(
        @ColorInt textColor: Int,
        @DrawableRes vehicleIconRes: Int,
        @DrawableRes geolocRes: Int,
        @DrawableRes tarifRes: Int,
        @ColorRes backgroundColorRes: Int,
        @DrawableRes ticketIconRes: Int
    )
    {
        // set drawables for color style.
        clockImage.setImageDrawable(AppCompatResources.getDrawable(clockImage.context, ticketIconRes))
        // Passing 0 for the top, right and bottom slots clears any drawable left there by an
        // earlier bind.
        carLabelView.setCompoundDrawablesWithIntrinsicBounds(vehicleIconRes, 0, 0, 0)
        cityView.setCompoundDrawablesWithIntrinsicBounds(geolocRes, 0, 0, 0)
        faresView.setCompoundDrawablesWithIntrinsicBounds(tarifRes, 0, 0, 0)

        // backgroundColorRes is a resource id, so it has to be resolved through the context before
        // it can be used as a color.
        leftPanel.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes))
        faresView.setTextColor(textColor)
    }

    /**
     * note_add is true when the note is null or empty, so the activity opens in add mode rather
     * than edit mode. The cast throws if context is not an Activity. ADD_NOTE_REQUEST_CODE is the
     * request code the result comes back with.
     */
    internal fun openNoteActivity(history: History, noteText : String?) {
        // The extras are keyed by plain strings, so the receiving activity has to read them under
        // exactly these names; noteText is passed through as given, including null.
        val intent = Intent(context, AddEditNoteToTransactionActivity::class.java).apply {
            putExtra("com.parkeon-mpp.androidapp.order_id", history.id)
            putExtra("com.parkeon-mpp.androidapp.note_text", noteText)
            // Example: noteText "" or null puts true; "Paid by card" puts false.
            putExtra("com.parkeon-mpp.androidapp.note_add", noteText == null || noteText.isEmpty())
        }
        (context as Activity).startActivityForResult(intent, Constants.RequestCode.ADD_NOTE_REQUEST_CODE)
    }

    /**
     * Tints the vehicle, geoloc and tarif icons with the single icon color taken from uiParams,
     * and uses themeColor for the fare text, the background and the note tint. setContent uses it
     * for every product ordinal other than 0, 2 and 3, and also when productType is null.
     */
    private fun applyHourlyStyle(category: String?) {
        applyDrawableStyle(
            tintColor = uiParams.themeColor,
            fareTextColor = uiParams.themeColor,
            vehicleIcon = UiParamsSetter.applyTintColorOnDrawable(
                AppCompatResources.getDrawable(
                    context,
                    resHelper.getVehicleIconId(ProductType.HOURLY, category)
                ), UiParamsSetter.getIconColorFromUiParams(uiParams)
            ),
            geolocIcon = UiParamsSetter.applyTintColorOnDrawable(
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.ico_geoloc_pink
                ), UiParamsSetter.getIconColorFromUiParams(uiParams)
            ),
            tarifIcon = UiParamsSetter.applyTintColorOnDrawable(
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.ico_tarif_pink
                ), UiParamsSetter.getIconColorFromUiParams(uiParams)
            ),
            background = ColorDrawable(uiParams.themeColor),
            ticketIcon = AppCompatResources.getDrawable(context, R.drawable.ico_ticket_time)
        )
    }

    /**
     * Uses only fixed color resources, not uiParams, so the look of these rows cannot be changed
     * through branding parameters; ordinals 2 and 3 both come here.
     */
    private fun applyMiniparkStyle(category: String?) {
        applyColorStyle(
            textColor = ContextCompat.getColor(context, R.color.success_color),
            vehicleIconRes = resHelper.getVehicleIconId(ProductType.MINIPARK, category),
            geolocRes = R.drawable.ico_geoloc_cyan,
            tarifRes = R.drawable.ico_tarif_cyan,
            backgroundColorRes = R.color.minipark_ticket_history_color,
            ticketIconRes = R.drawable.ico_ticket_time
        )
    }

    /**
     * Null icons clear their compound-drawable slot. Besides styling the row, it tints
     * ticketTypeIcon white and the note views with tintColor.
     */
    private fun applyDrawableStyle(
        tintColor: Int,
        fareTextColor: Int,
        vehicleIcon: Drawable?,
        geolocIcon: Drawable?,
        tarifIcon: Drawable?,
        background: Drawable,
        ticketIcon: Drawable?
    ) {
        clockImage.setImageDrawable(ticketIcon)
        carLabelView.setCompoundDrawablesWithIntrinsicBounds(vehicleIcon, null, null, null)
        cityView.setCompoundDrawablesWithIntrinsicBounds(geolocIcon, null, null, null)
        faresView.setCompoundDrawablesWithIntrinsicBounds(tarifIcon, null, null, null)
        leftPanel.background = background
        faresView.setTextColor(fareTextColor)
        // Tints only when an image is set. setContent sets the cover before styling, so the cover
        // chosen in this call is the one turned white.
        if(ticketTypeIcon.drawable != null) {
            UiParamsSetter.applyTintColorOnImageView(ticketTypeIcon, Color.WHITE)
        }
        UiParamsSetter.applyColorTintOnTextViewDrawables(noteTextView,tintColor)
        UiParamsSetter.applyColorTintOnTextViewDrawables(noteAddEditView, tintColor)
        UiParamsSetter.applyTextColor(noteAddEditView,tintColor)
    }


    /**
     * currentActivity is null when the context is not an AbstractActivity; each translated text
     * then falls back to the plain resource string.
     */
    override fun setContent(res: Resources, position: Int, history: History) {
        val currentActivity = context as? AbstractActivity

        // Loader rows only tint the progress bar and return, so every other view keeps its
        // previous state.
        if (history.isLoader) {
            UiParamsSetter.applyColorOnProgressBar(loaderProgressBar, uiParams.themeColor)
            return
        }

        val is24HTimeFormat = DateFormat.is24HourFormat(context)
        var car: Car? = null
        // Uses the car at position when carList is long enough, else the first car, else null.
        // Example: position 1 with three cars gives carList[1]; position 3 with two cars gives the
        // first car. A null car passes a null category to getVehicleIconId.
        if (history.carList.size > position) {
            car = history.carList[position]
        } else if (history.carList.size > 0) {
            car = history.carList.first()
        }
        if (history.kind == History.HistoryTicketKind.FINE) {

            // if fps, display the AsPnP Cover - else clock
            if(uiParams.isInteroperabilityEnabled) {
                // fps cover
                ticketTypeIcon.setImageDrawable(
                    AppCompatResources.getDrawable(
                        ticketTypeIcon.context,
                        R.drawable.menu_ico_fps_white_cover
                    )
                )
                // In this case the payment time views are left in whatever visibility they already
                // had.
                clockImage.visibility = View.VISIBLE
            }else
            {
                // clock
                paymentTimeView.visibility = View.GONE
                // The label and the time are hidden here, but paymentTimeLayout itself is still
                // made visible further down.
                paymentTimeLabelView.visibility = View.GONE
                clockImage.visibility = View.GONE
                ticketTypeIcon.setImageDrawable(AppCompatResources.getDrawable(ticketTypeIcon.context,R.drawable.ico_ticket_time))
            }

            // Fine rows take their fare color from uiParams.fpsColor and everything else from
            // fixed resources. Because applyColorStyle does not touch the note views, the three
            // calls after it tint them with themeColor.
            applyColorStyle(
                textColor = uiParams.fpsColor,
                vehicleIconRes = resHelper.getVehicleIconId(
                    ProductType.FINE,
                    car?.category
                ),
                geolocRes = R.drawable.ic_red_sharp,
                tarifRes = R.drawable.ic_red_coins,
                backgroundColorRes = R.color.fine_ticket_history_color,
                ticketIconRes = R.drawable.ic_policeman
            )
            UiParamsSetter.applyColorTintOnTextViewDrawables(noteTextView,uiParams.themeColor)
            UiParamsSetter.applyColorTintOnTextViewDrawables(noteAddEditView, uiParams.themeColor)
            UiParamsSetter.applyTextColor(noteAddEditView,uiParams.themeColor)

            // Fine rows show the payment-time block and hide all from/to blocks; the other branch
            // does the reverse.
            paymentTimeLayout.visibility = View.VISIBLE
            fromToLayout.visibility = View.GONE
            fromToDayLayout.visibility = View.GONE
            fromToTimeLayout.visibility = View.GONE
            cityView.visibility = View.VISIBLE
            careditedIcon.visibility = View.GONE

            // Payment time
            history.paymentDateTime?.let { it ->
                paymentTimeView.text = DateUtils.formatDate(it, false, is24HTimeFormat)
            }

            // Vehicle Label and plate
            val selectedCar = history.carList.firstOrNull()
            // The label uses the first car in the list, not the car chosen by position above.
            selectedCar?.let { it ->
                carLabelView.text = "${it.label} ${it.plate}"
            }

            // Fine Legal Id
            history.fineLegalId?.also {
                // The formatter is given a line break as its argument, so the formatted id can
                // span several lines in cityView.
                val formattedFineLegalId = FineLegalIdFormatter("\n").format(it)
                cityView.text = formattedFineLegalId
            }

            // amount
            history.amount?.also {
                // When amount is null the fare text keeps its previous value.
                faresView.text = ParkeonUtils.getFreeOrAmountLabel(context, it, history.currency)
            }

            // display note
            if(uiParams.isTransactionNotesEnabled)
            {
                // In fine rows the empty-note message is only a hint, the add/edit title is not
                // set, and the click listener is attached only while notes are enabled.
                noteTextView.hint = currentActivity?.getTranslatedText(R.string.note_empty_field_message) ?: context.getString(R.string.note_empty_field_message)
                noteTextView.text = history.note
                noteLayout.setOnClickListener { openNoteActivity(history, history.note) }
                noteLayout.visibility = View.VISIBLE
            }
            else
            {
                noteLayout.visibility = View.GONE
                // When notes are enabled this branch does not make the divider visible; it stays
                // as it was.
                dividerNote.visibility = View.GONE
            }

        }
        else {
            // if interoperability is enabled, display the product cover - else clock
            if(uiParams.isInteroperabilityEnabled) {

                // product type matched by ordinal
                when(history.productType?.ordinal) {
                    // Ordinal 0, any ordinal without its own case and a null productType all fall
                    // through to the phone cover; only ordinal 4 gets the parkomat cover.
                    0 -> {
                        ticketTypeIcon.setImageDrawable(
                            AppCompatResources.getDrawable(
                                ticketTypeIcon.context,
                                R.drawable.ic_phone_device_cover
                            )
                        )
                    }
                    4 -> {
                        ticketTypeIcon.setImageDrawable(
                            AppCompatResources.getDrawable(
                                ticketTypeIcon.context,
                                R.drawable.ic_parkomat_cover
                            )
                        )
                    }
                    else -> {
                        ticketTypeIcon.setImageDrawable(
                            AppCompatResources.getDrawable(
                                ticketTypeIcon.context,
                                R.drawable.ic_phone_device_cover
                            )
                        )
                    }
                }

                // clock
                clockImage.visibility = View.VISIBLE

            }else
            {
                // clock
                clockImage.visibility = View.INVISIBLE
                // INVISIBLE, unlike GONE in the fine branch, keeps the clock's space in the
                // layout.
                ticketTypeIcon.setImageResource(R.drawable.ico_ticket_time)
            }


            // product type matched by ordinal
            when (history.productType?.ordinal) {
                // Ordinal 0 uses longTermTicketColor for the icons, fare text and background,
                // while the note views are still tinted with themeColor.
                0 -> {
                    applyDrawableStyle(
                        tintColor = uiParams.themeColor,
                        fareTextColor = uiParams.longTermTicketColor,
                        vehicleIcon = UiParamsSetter.applyTintColorOnDrawable(
                            AppCompatResources.getDrawable(
                                context,
                                resHelper.getVehicleIconId(ProductType.LONG_TERM, car?.category)
                            ), uiParams.longTermTicketColor
                        ),
                        geolocIcon = UiParamsSetter.applyTintColorOnDrawable(
                            AppCompatResources.getDrawable(
                                context,
                                R.drawable.ic_geoloc_long_term
                            ), uiParams.longTermTicketColor
                        ),
                        tarifIcon = UiParamsSetter.applyTintColorOnDrawable(
                            AppCompatResources.getDrawable(
                                context,
                                R.drawable.ic_tarif_long_term
                            ), uiParams.longTermTicketColor
                        ),
                        background = ColorDrawable(uiParams.longTermTicketColor),
                        ticketIcon = AppCompatResources.getDrawable(
                            context,
                            R.drawable.ico_ticket_time
                        )
                    )
                }
                // Ordinals 2 and 3 share the same style.
                2 -> applyMiniparkStyle(car?.category)
                3 -> applyMiniparkStyle(car?.category)
                else -> applyHourlyStyle(car?.category)
            }

            if (history.carList.size > 0) {
                if (history.carList.last().label != null && history.carList.last().label != "")
                    // Uses the last car. Example: label "Work", plate "AB-123" gives "Work
                    // AB-123"; label null or "" gives just "AB-123". With an empty list the text
                    // keeps its previous value.
                    carLabelView.text = history.carList.last().label + " " + history.carList.last().plate
                else
                    carLabelView.text = history.carList.last().plate
            }

            // Formatting the city line needs the context for the string resource.
            if (context != null) {
                val cityStr = history.city
                val pndLabelStr = history.pndLabel
                val hidePos = history.hidePos ?: false
                // A null hidePos counts as false, so the city line is hidden only when hidePos is
                // true or when city or pndLabel is missing.
                if (hidePos || cityStr == null || pndLabelStr == null) {
                    cityView.visibility = View.GONE
                } else {
                    cityView.visibility = View.VISIBLE
                    cityStr.let { city ->
                        pndLabelStr.let { pndLabel ->
                            val formattedCityString = context.getString(R.string.history_area).format(city, pndLabel)
                            cityView.text = ApplicationUtils.formatHtmlString(formattedCityString)
                        }
                    }
                }
            }

            // The extra-car icon is shown only when the entry holds more than one car.
            if (history.carList.size > 1) {
                careditedIcon.visibility = View.VISIBLE
            } else {
                careditedIcon.visibility = View.GONE
            }
            val ticketEndDate = Calendar.getInstance()
            ticketEndDate.time = history.endTime
            val ticketBeginDate = Calendar.getInstance()
            ticketBeginDate.time = history.startTime

            // Compares year and day of year in the default Calendar time zone. Example: start at
            // 23:30 and end at 00:30 the next day gives different days, so both day labels are
            // shown. The year check also keeps the same day of year in two different years from
            // counting as the same day.
            val isSameDay =
                (ticketBeginDate[Calendar.YEAR] == ticketEndDate[Calendar.YEAR]) && (ticketBeginDate[Calendar.DAY_OF_YEAR] == ticketEndDate[Calendar.DAY_OF_YEAR])

            // The 12- or 24-hour choice follows the device setting read at the top of setContent.
            val fromHourStr = DateUtils.formatDate(history.startTime, false, is24HTimeFormat)
            val toHourStr = DateUtils.formatDate(history.endTime, false, is24HTimeFormat)

            if (!isSameDay) {
                fromToDayLayout.visibility = View.VISIBLE
                fromDayView.text = dateFormat.format(history.startTime)
                toDayView.text = dateFormat.format(history.endTime)
            } else {
                fromToDayLayout.visibility = View.GONE
            }


            // The reverse of the fine branch: the payment-time block is hidden and the from/to
            // blocks are shown.
            paymentTimeLayout.visibility = View.GONE
            fromToLayout.visibility = View.VISIBLE
            fromToTimeLayout.visibility = View.VISIBLE
            fromView.text = fromHourStr
            toView.text = toHourStr

            history.amount?.let {
                faresView.text = ParkeonUtils.getFreeOrAmountLabel(context, it, history.currency)
            }

            // display note
            if(uiParams.isTransactionNotesEnabled) {
                // An empty note shows the empty message as real text, not as a hint, together with
                // the add title, and it is the only case that makes the divider visible. An
                // existing note shows with the edit title.
                if(history.note.isNullOrEmpty()) {
                    dividerNote.visibility = View.VISIBLE
                    noteTextView.text =
                        currentActivity?.getTranslatedText(R.string.note_empty_field_message)
                            ?: context.getString(R.string.note_empty_field_message)
                    noteAddEditView.text = currentActivity?.getTranslatedText(R.string.note_field_add_button_title)
                        ?: context.getString(R.string.note_field_add_button_title)
                } else {
                    noteTextView.text = history.note
                    noteAddEditView.text = currentActivity?.getTranslatedText(R.string.note_field_edit_button_title)
                        ?: context.getString(R.string.note_field_edit_button_title)
                }
                noteLayout.visibility = View.VISIBLE
            }
            else
            {
                dividerNote.visibility = View.GONE
                noteLayout.visibility = View.GONE
            }


            // Attached whatever the notes switch says; a GONE layout receives no taps, so it has
            // no effect while notes are disabled.
            noteLayout.setOnClickListener { openNoteActivity(history, history.note) }
        }

        // if vehicle label and plate should be hidden
        if(!uiParams.isVehicleVisibilityEnabled){carLabelView.visibility = View.GONE }

        // if the country is HK - display new cover for parking time
        if(uiParams.defaultFavouriteCountry.equals("HK", ignoreCase = true))
        {
            // Runs after both branches and after styling, so it replaces any cover chosen above
            // and is not tinted white by applyDrawableStyle.
            ticketTypeIcon.setImageResource(R.drawable.ic_history_timer_hk)
        }
    }
}
