/*
 * Lets the user pick a parking duration on a circular wheel, then creates a new parking order,
 * extends an existing ticket, or returns the chosen duration when a bookmark is being edited. The
 * tariff list comes from a REST call built from one of three sources: the current order's area,
 * the bookmark's stored fields, or the ticket being extended. The reply fills the wheel labels,
 * and every wheel move shows the price, end date and free or forfeit status of the tariff under
 * the thumb. The fragment is its own Retrofit callback, and replies are told apart by comparing
 * the call against the stored call fields. State is read in a set order: onAttach reads activity
 * extras, onCreate reads arguments, onViewCreated builds the views and the wheel, and onResume
 * starts the tariff request. mTarifList, progress and mCurrentInterval tie the wheel to the buy
 * action.
 */
package group.flowbird.mpp.fragments

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.ToggleButton

import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.ParkingTypeActivity
import group.flowbird.mpp.activities.SummaryParkingActivity
import group.flowbird.mpp.analytics.CrashlyticsManager
import group.flowbird.mpp.model.Area
import group.flowbird.mpp.model.OrderLongTermTicket
import group.flowbird.mpp.model.ProductList
import group.flowbird.mpp.model.TarifList
import group.flowbird.mpp.model.Tariff
import group.flowbird.mpp.model.Ticket
import group.flowbird.mpp.model.customer.Car
import group.flowbird.mpp.model.order.Order
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.ticketActions.hourly.OrderExtendData
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.InitUtils
import group.flowbird.mpp.utils.ParkFacilityIdGrabber
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.ResourcesUtils
import group.flowbird.mpp.utils.TextViewUnderliner
import group.flowbird.mpp.views.LegalInformationPopup
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.views.circleDurationPicker.CircularProgressBar
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyTextColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyTintColorOnDrawable
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyTintColorOnImageView
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.CircularPaymentFragmentSetter

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment passes itself, cast to Callback, to every enqueue call, so all tariff, order-create
 * and order-extend replies arrive in onSuccessResponse or onUnSuccessResponse. It is open, and
 * subclasses can replace initWheel to build a different wheel.
 */
@Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
open class CircularPaymentFragment : ProductBaseFragment(), CircularProgressBar.ProgressListener, View.OnClickListener {

    /**
     * Tells the navigation parent that this screen is the duration step of the parking flow.
     */
    override fun getCurrentParkingStep(): NavigationAbstractFragment.ParkingSteps {
        return NavigationAbstractFragment.ParkingSteps.DURATION
    }

    /**
     * With no argument the stored progress is kept and only pushed to the thumb again; the tariff
     * reply uses this through view.post so the thumb is placed after layout.
     */
    fun setCircleBarProgress(progress: Float? = null) {
        progress?.let {
            this.progress = it
        }
        mCircularProgressBar?.setThumbProgressDegrees(this.progress)
    }

    /**
     * Assigned in initWheel and null until the view exists; only subclasses may replace it.
     */
    var mCircularProgressBar: CircularProgressBar? = null
        protected set

    /**
     * Holds one two-line duration text per tariff, in tariff order. It is created in onViewCreated
     * and cleared and refilled on every tariff reply, so its size matches the tariff list once
     * tariffs are loaded.
     */
    private var labels: MutableList<String>? = null
    /**
     * Read from the account repository on resume; onBuyTicketButtonClicked replaces it with the
     * order it actually sent, which is the one ForceAntiduplicateListener resends.
     */
    private var mOrder: Order? = null
    /**
     * The three call fields are kept so the response handlers can tell which request a reply
     * belongs to by comparing references.
     */
    private var orderCreateCall: Call<OrderConfirmation>? = null
    private var orderExtendCall: Call<OrderConfirmation>? = null
    protected var mTarifList: TarifList? = null
    private var tariffsCall: Call<TarifList>? = null
    private var amountView: TextView? = null
    private var durationLayout: LinearLayout? = null
    private var durationValueView: TextView? = null
    private var endingDateView: TextView? = null
    private var durationStatusView: TextView? = null
    /**
     * Stores the raw interval from the wheel, which may be negative; onBuyTicketButtonClicked
     * clamps it to 0 before using it as an index into the tariff list.
     */
    protected var mCurrentInterval: Int = 0
    /**
     * Set in onCreate when the arguments carry a ticket to extend; it switches tariff loading,
     * analytics names and the buy request to the extension variants.
     */
    private var extendingTicket: Boolean = false
    /**
     * Thumb angle in degrees, from 0 to 360, because initWheel sets the wheel maximum to 360.
     */
    private var progress: Float = 0f
    private var payByAdvanceLayout: View? = null
    private var fromDateView: TextView? = null
    /**
     * Set once the user confirms a duplicate ticket; goToSummaryActivity then passes a
     * force_antiduplicate flag to the summary screen.
     */
    private var isForceAntiduplicate: Boolean = false
    /**
     * Read from the activity intent in onAttach; when true, tariffs come from the bookmark and the
     * buy button returns a result instead of ordering.
     */
    private var editBookmark: Boolean = false
    private var bookmark: Bookmark? = null
    private var paymentMeans: String? = null
    /**
     * Makes sure the screen timing is reported only once per fragment instance, even though
     * onResume runs many times.
     */
    private var timingSent: Boolean = false
    private var dbbahnSwitch: Switch? = null
    private var centerView: View? = null
    private var vibrator: Vibrator? = null
    /**
     * Updated on every tariff display so the summary screen can be told whether the last shown
     * tariff was a forfeit one.
     */
    private var forfeitTariffSelected: Boolean = false
    private var orderExtendData: OrderExtendData? = null
    /**
     * Non-null while the redeem code stream is being observed; subscribeRedeemCode relies on this
     * to avoid subscribing twice.
     */
    private var codeSubscription: Disposable? = null
    private var redeemCodeField: TextView? = null
    private var redeemCodeIcon: ImageView? = null
    private var setter: CircularPaymentFragmentSetter? = null
    /**
     * Stays at -1 until onViewCreated records the time the screen was built; onResume measures the
     * timing from it.
     */
    private var startTime: Long = -1L
    /**
     * Localised "free" label, lowercased in the light wheel design, shown as the status of tariffs
     * that include free time.
     */
    private var freeLabel: String = ""
    /**
     * Public entry for a redeem code; because a PublishSubject does not replay, codes pushed while
     * no subscription exists (after onStop) are dropped.
     */
    val codeSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Tariffs are requested again on every resume, so coming back to the screen refreshes the
     * wheel with current prices.
     */
    override fun onResume() {
        super.onResume()

        // Nothing is loaded, and no timing is sent, when no user is signed in.
        if (!isUserAuthenticated) return

        mOrder = repository.accountRepository.currentOrder

        if (extendingTicket) {
            // The extension path takes the park facility and POS numbers from the ticket's pos
            // string; the request is made only when both can be extracted.
            if (orderExtendData?.pos?.isNotBlank() == true) {
                displayProgressDialog()

                val idGrabber = ParkFacilityIdGrabber(orderExtendData!!.pos!!)
                val parkFacilityIdNumber = idGrabber.grabParkFacilityIdNumber()
                val posNumber = idGrabber.grabPosNumber()
                if (parkFacilityIdNumber != null && posNumber != null) {
                    tariffsCall = Rest.getExtendedTariffs(
                            parkFacilityIdNumber,
                            posNumber,
                            orderExtendData!!
                    )
                    tariffsCall?.enqueue(this as Callback<TarifList>)
                }
            }
        } else {
            // For a new ticket, a chosen start time (timeUser) requests tariffs for that instant;
            // otherwise an empty date string is sent.
            val date = timeUser
            if (date == null) loadTariffs("") else loadTariffsForDate(date)
        }

        // The elapsed time is the gap between onViewCreated and the first resume, reported under
        // the extension or the creation statistic name.
        if (!timingSent) {
            if (extendingTicket) {
                ApplicationParkeon.getParkeonApplication().sendUserTimings(getString(R.string.stats_screen_ticket_extension_duration_selection),
                        System.currentTimeMillis() - startTime)
            } else {
                ApplicationParkeon.getParkeonApplication().sendUserTimings(getString(R.string.stats_screen_ticket_creation_duration_selection),
                        System.currentTimeMillis() - startTime)
            }
            timingSent = true
        }
        // The vibrator is looked up on each resume and used when a forfeit tariff is reached.
        vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    }

    /**
     * Display the tariff selected (paid or free).
     * @param tariff the tariff selected.
     */
    private fun updateTariffDisplay(tariff: Tariff) {
        // The amount can only be formatted once the list, which carries the currency, is known.
        if (mTarifList != null) {
            amountView?.text = ParkeonUtils.getFreeOrAmountLabel(activity, tariff.price, mTarifList!!.currency)
        }
        val endingDate = tariff.endingDate
        endingDateView?.text = DateUtils.formatWheelDate(
                endingDate,
                DateFormat.is24HourFormat(ApplicationParkeon.getParkeonApplication())
        )
        var statusString = ""
        var durationString = ""
        var backDrawable: Drawable? = null
        var statusImageDrawableRes = 0
        // Each of the three branches below sets the visibility of the duration area: forfeit,
        // tariff with free time, and plain paid tariff.
        var viewVisibility: Int

        // Forfeit case: the status shows the maximal-cost title on the warning colour, the device
        // vibrates for 150 ms, and the thumb turns to the warning colour.
        if (isFpsTariff(tariff)) {
            val dateHolder =
                    if (tariff.paidAndFreeDurationDateHolder == null) tariff.dateHolder
                    else tariff.paidAndFreeDurationDateHolder
            durationString = dateHolder.getShortMode(context)
            statusString = getTranslatedString(R.string.fps_wheel_maximal_cost_title)
            val context = context
            // The drawable is fetched only while the fragment is attached; backDrawable is
            // non-null only here, and that later gates setting the status icon.
            if (context != null && isAdded) {
                backDrawable = AppCompatResources.getDrawable(context, R.drawable.right_corners_round_red_back)
            }
            // Make the device vibrate
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator?.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE)) else vibrator?.vibrate(
                    150
            )
            // Remember this tariff is a FPS to notify the Summary about it
            forfeitTariffSelected = true
            applyBackgroundColor(uiParams.warningColor)
            mCircularProgressBar?.setThumbColor(uiParams.warningColor)
            statusImageDrawableRes = R.drawable.ic_exclaim_12dp
            viewVisibility = View.VISIBLE
        } else if (tariff.hasFreeDuration()) {
            val dateHolder = tariff.freeDateHolder
            durationString = dateHolder.getShortMode(context)
            statusString = freeLabel
            statusImageDrawableRes = 0
            forfeitTariffSelected = false
            applyBackgroundColor(uiParams.freeTimeColor)
            mCircularProgressBar?.setThumbColor(uiParams.themeColor)
            viewVisibility = View.VISIBLE
        } else {
            // A plain paid tariff hides the duration area: GONE in the light design so it takes no
            // space, INVISIBLE otherwise so the centre layout keeps its size.
            viewVisibility = if (uiParams.isLightDesignWheelEnabled) View.GONE else View.INVISIBLE
            forfeitTariffSelected = false
            statusImageDrawableRes = 0
            mCircularProgressBar?.setThumbColor(uiParams.themeColor)
        }
        durationLayout?.visibility = viewVisibility
        // In the light design the amount turns to the warning colour for a forfeit tariff;
        // otherwise it uses the theme colour in the light design and white in the standard one.
        if (uiParams.isLightDesignWheelEnabled && isFpsTariff(tariff)) {
            amountView?.setTextColor(uiParams.warningColor)
        } else {
            amountView?.setTextColor(if (uiParams.isLightDesignWheelEnabled) uiParams.themeColor else Color.WHITE)
        }
        if (viewVisibility == View.VISIBLE) {
            durationValueView?.text = durationString
            durationStatusView?.text = statusString
            // The exclamation icon is set only in the standard design and only when the forfeit
            // branch loaded the red background.
            if (!uiParams.isLightDesignWheelEnabled && backDrawable != null) {
                durationStatusView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        statusImageDrawableRes,
                        0
                )
            }
        }
    }

    /**
     * A tariff counts as forfeit when its price plus the amount already paid on the ticket being
     * extended equals the list's forfeit amount. Example: with a forfeit amount of "35",
     * parkingAmount 10 and a tariff price of 25, 25 + 10 = 35 gives true. The paid amount is 0
     * when not extending, and the result is false when no list is loaded or forfeit is inactive.
     */
    private fun isFpsTariff(tariff: Tariff): Boolean {
        val ticketPrice = orderExtendData?.let { Integer.valueOf(it.parkingAmount) } ?: 0
        return mTarifList?.let {
            if (it.isFpsActive) {
                return tariff.price.toInt() + ticketPrice == it.fpsAmount.toInt()
            }
            return false
        } ?: false
    }

    /**
     * The date is sent in UTC with a literal Z suffix; for example 14:30 local time at UTC+1
     * becomes "…T13:30:00Z".
     */
    private fun loadTariffsForDate(date: Date) {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        val formattedDate = format.format(date)
        // The current order is read again before loading, so the area used matches the repository
        // state at the time of the date pick.
        if (isUserAuthenticated) {
            mOrder = repository.accountRepository.currentOrder
            loadTariffs(formattedDate)
        }
    }

    /**
     * Returns the current date, replaced by now when it is missing or already past.
     */
    private fun getValidCurrentDate(): Date {
        // A date equal to or after now is kept; a past or missing one becomes now. The result is
        // stored back so later calls in the same pass return the same value.
        val date = currentDate?.takeIf { it.time >= System.currentTimeMillis() } ?: Date()
        currentDate = date
        return date
    }

    private fun loadTariffs(date: String) {
        // The normal path builds the request from the current order; the bookmark path uses the
        // bookmark's park code, POS number, user type and vehicle plate.
        if (!editBookmark) {
            mOrder?.apply {
                // return@apply leaves only this block, so an order without an area starts no
                // request and shows no progress dialog.
                val area = area as Area? ?: return@apply
                // The plate is sent only when vehicles are shown in this branding; otherwise an
                // empty string is sent. It is null when the order has no car.
                val plate =
                        if (uiParams.isVehicleVisibilityEnabled) {
                            val car = car as Car?
                            car?.plate
                        } else ""
                displayProgressDialog()
                val pndUrl: String = area.pndUrl
                // The area's pndUrl is parsed into the park facility and POS numbers; if either
                // cannot be extracted, no request is sent.
                val grabber = ParkFacilityIdGrabber(pndUrl)
                val parkFacilityIdNumber = grabber.grabParkFacilityIdNumber()
                val posNumber = grabber.grabPosNumber()
                if (parkFacilityIdNumber != null && posNumber != null) {
                    tariffsCall = Rest.getTariffs(
                            parkFacilityIdNumber,
                            posNumber,
                            statusId,
                            plate,
                            date
                    )
                    // The reply is handled in the tariffsCall branch of onSuccessResponse.
                    if (tariffsCall != null) tariffsCall?.enqueue(this@CircularPaymentFragment as Callback<TarifList>)
                }
            }
        } else {
            displayProgressDialog()
            bookmark?.apply {
                tariffsCall = Rest.getTariffs(
                        parkCode,
                        posNumber,
                        userType,
                        vehicle.plate,
                        date
                )
                if (tariffsCall != null) tariffsCall?.enqueue(this@CircularPaymentFragment as Callback<TarifList>)
            }
        }
    }

    /**
     * Counts the leading tariffs whose paid duration is the ISO-8601 zero duration "PT0S" and
     * stops at the first paid one. Example: PT0S, PT0S, PT1H gives 2. With no list, or a first
     * tariff that is paid, the count is 0 and the duration area is hidden.
     */
    private fun updateFreeRanks() {
        var freeRanks = 0
        if (mTarifList != null) {
            for (currentTariff in mTarifList!!.tarifsList) {

                if ("PT0S" == currentTariff.paidDuration) freeRanks++ else break
            }
        }
        if (freeRanks == 0) {
            durationLayout?.visibility = View.INVISIBLE
        }
        mCircularProgressBar?.setNumberOfFreeRanks(freeRanks)
    }

    /**
     * Stores the host activity as the listener for the ticket type toggle or the switch wired in
     * onViewCreated, and reads the bookmark editing extras from the activity intent.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Are we extending a ticket ?
        if (!extendingTicket) {
            // Link this fragment to the activity which implements the CompoundButton.OnCheckedChangeListener
            try {
                mSwitchInterface = context as CompoundButton.OnCheckedChangeListener
            } catch (e: ClassCastException) {
                // The class cast failure is rethrown with a message naming the host class and the
                // interface it has to implement.
                throw ClassCastException(String.format(
                        "%s must implemzent %s",
                        context.javaClass.canonicalName,
                        CompoundButton.OnCheckedChangeListener::class.java.canonicalName
                ))
            }
        }
        val intent = this.activity?.intent
        val bundle = intent?.extras
        if (bundle != null) {
            // These extras are read only when the intent has a bundle; otherwise the bookmark is
            // not edited and no payment means is preselected.
            editBookmark = bundle.getBoolean("com.parkeon-mpp.androidapp.circular_edit_bookmark", false)
            bookmark = bundle.getParcelable("com.parkeon-mpp.androidapp.circular_argument_bookmark")
            paymentMeans = bundle.getString("com.parkeon-mpp.androidapp.payment_means")
        }
    }

    /**
     * All values come from the fragment arguments; progress can be preset by the caller, and a
     * positive start_date seeds currentDate for pay-in-advance.
     */
    @Suppress("KotlinConstantConditions")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.arguments?.let {
            orderExtendData = it.getSerializable("com.parkeon-mpp.androidapp.ticket_to_extend") as OrderExtendData?
            progress = it.getFloat("com.parkeon-mpp.androidapp.hourly_interval_progress", 0f)
            // The ticket is read twice: once cast to OrderExtendData for the extension request,
            // and once only to decide that an extension is in progress.
            extendingTicket = it.getSerializable("com.parkeon-mpp.androidapp.ticket_to_extend") != null
            trackScreen(
                    if (extendingTicket) R.string.firebase_analytics_screen_user_profile_extension_duration_screen
                    else R.string.firebase_analytics_screen_user_profile_parking_duration_screen
            )

            val startDate = it.getLong("com.parkeon-mpp.androidapp.start_date", 0L)
            if (startDate > 0L) {
                currentDate = Date(startDate)
            }
        }
    }

    /**
     * Clamps the picked start between now and the pay-in-advance maximum, shows it in the
     * from-date row, and reloads tariffs for that instant.
     */
    override fun onDatePicked() {
        var calendarSelected = Calendar.getInstance(Locale.getDefault())
        calendarSelected.timeInMillis = getValidCurrentDate().time
        val calendarNow = Calendar.getInstance(Locale.getDefault())
        // getValidCurrentDate already replaces past dates with now; this check covers the moments
        // that pass before calendarNow is taken.
        if (calendarSelected.time < calendarNow.time) {
            calendarSelected = calendarNow.clone() as Calendar
        }
        timeUser = calendarSelected.time
        // A date later than mPayByAdvanceMaxTimeDate is replaced by that maximum; with no maximum,
        // any future date is kept.
        timeUser?.let { date ->
            mPayByAdvanceMaxTimeDate?.let { maxDate ->
                if (date.time > maxDate.time) {
                    timeUser = maxDate
                }
            }
            // A date today shows as the "today" label plus HH:mm; any other day shows as the
            // abbreviated month, day, weekday and time in the default locale.
            if (DateUtils.isToday(timeUser)) {
                val todayFormat: java.text.DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                fromDateView?.text = String.format(
                        Locale.getDefault(),
                        "%s %s",
                        getText(R.string.parkings_history_today_label).toString(),
                        todayFormat.format(timeUser)
                )
            } else {
                val format: java.text.DateFormat = SimpleDateFormat("MMM d EEE HH:mm", Locale.getDefault())
                fromDateView?.text = format.format(timeUser)
            }
            loadTariffsForDate(timeUser ?: date)
        }
    }

    /**
     * Called by the wheel on each move; it moves the progress arc, highlights the selected label,
     * shows the matching tariff, and forwards the progress to the activity when it also listens.
     */
    override fun onProgressChanged(progress: Float) {
        this.progress = progress
        mCircularProgressBar?.let { bar ->
            bar.setProgress(progress)

            val barInterval: Int = bar.getCurrentInterval()
            var interval: Int = barInterval
            // Negative intervals are treated as the first tariff when highlighting and displaying.
            if (interval < 0) {
                interval = 0
            }

            mTarifList?.let {
                // Labels and tariff display are updated only when the wheel reports steps and a
                // list is loaded.
                if (!bar.hasNoStep()) {
                    try {
                        if (interval > it.tarifsList.size) {
                            interval = it.tarifsList.size
                        }
                        // Labels are highlighted with the interval plus 1, so the selected label
                        // index is one above the tariff index.
                        bar.updateTextViewsColor(interval + 1, uiParams.themeColor)
                    } catch (e: IndexOutOfBoundsException) {
                        CrashlyticsManager.report(
                                String.format(
                                        "Number of steps : %d, number asked : %d",
                                        labels?.size,
                                        barInterval
                                )
                        )
                        CrashlyticsManager.report(String.format("The PnD is %s", mOrder?.area?.label))
                        CrashlyticsManager.report(
                                String.format(
                                        "The tariff status is %s",
                                        mOrder?.status
                                )
                        )
                        CrashlyticsManager.report(e)
                        BkLog.w("CircularPaymentFragment", "Shouldn't happen !", e)
                        labels?.let { list ->
                            bar.updateTextViewsColor(list.size - 1, uiParams.themeColor)
                        }
                    }

                    updateTariffDisplay(it.tarifsList[interval])

                    if (activity is CircularProgressBar.ProgressListener) {
                        (activity as CircularProgressBar.ProgressListener).onProgressChanged(progress)
                    }
                }

            }
            // The unclamped interval is kept; onBuyTicketButtonClicked clamps it before indexing.
            mCurrentInterval = barInterval
            // The centre view is laid out again because its texts and visibility may have changed
            // size.
            centerView?.requestLayout()
        }
    }

    /**
     * Only the redeem code row is handled: it opens an input dialog prefilled with the current
     * code, with the cursor at its end.
     */
    override fun onClick(view: View) {
        if (view.id != R.id.llCodeField) {
            return
        }

        val content = redeemCodeField?.text.toString()
        activity?.also { activity ->
            val inflater = LayoutInflater.from(activity)
            val titleView = inflater.inflate(R.layout.dialog_title_layout, null, false)
            (titleView.findViewById<View>(R.id.imgDlgTitle) as ImageView).also {
                it.setImageDrawable(
                        AppCompatResources.getDrawable(
                                activity,
                                R.drawable.ic_alert_title_logo_cover
                        )
                )
            }

            titleView.findViewById<TextView>(R.id.tvDlgTitle)?.also {
                it.text = getTranslatedString(R.string.parkings_code_field_label)
                applyTextColor(it, uiParams.themeColor)
            }

            val contentView = inflater.inflate(
                    R.layout.input_field_layout,
                    null,
                    false
            )

            val inputView = contentView.findViewById<EditText>(R.id.tietView)
            applyTextColor(inputView, uiParams.themeColor)
            if (!TextUtils.isEmpty(content)) {
                inputView.setText(content)
                inputView.setSelection(content.length)
            }

            // Confirming passes the input view to InputConfirmListener, and
            // KeyboardDismissListener runs on every dismissal.
            val alertDialog = AlertDialog.Builder(activity, R.style.WhooshAlertDialog)
                    .setCustomTitle(titleView).setView(contentView).setCancelable(true)
                    .setOnDismissListener(KeyboardDismissListener(this))
                    .setNegativeButton(getTranslatedString(R.string.general_cancel), null)
                    .setPositiveButton(getTranslatedString(R.string.general_ok), InputConfirmListener(this, inputView))
                    .show()
            // An AlertDialog builds its buttons when shown, so they are tinted after show(); the
            // neutral button is absent here, and the null check skips it.
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.let { negativeButton ->
                applyTextColorOnButton(negativeButton, uiParams.themeColor)
            }
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.let { neutralButton ->
                applyTextColorOnButton(neutralButton, uiParams.themeColor)
            }
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.let { positiveButton ->
                applyTextColorOnButton(positiveButton, uiParams.themeColor)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.circular_calculator, parent, false)
    }

    /**
     * Hiding the dialog here keeps a pending request's spinner from outliving the visible screen.
     */
    override fun onPause() {
        super.onPause()

        hideProgressDialog()
    }

    /**
     * Together with onStop, this ties the redeem code subscription to the visible lifetime;
     * subscribeRedeemCode does nothing when a subscription already exists.
     */
    override fun onStart() {
        super.onStart()
        subscribeRedeemCode()
    }

    override fun onStop() {
        codeSubscription?.dispose()
        codeSubscription = null
        super.onStop()
    }

    /**
     * All failures show the mapped error message, except a duplicate ticket on order creation.
     * That one opens a choice popup.
     */
    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        hideProgressDialog()
        val error = UserErrorProvider.getUserErrorMessageResID(unSuccessResponse, Constants.ORDER_CREATE_ERRORS)
        when (call) {
            orderCreateCall -> {
                if (error == R.string.parkings_create_ticket_confirmation_duplicate_tickets_found) {
                    activity?.also { activity ->
                        val popup = Popup(activity, uiParams)
                        popup.setMessage(getString(R.string.parkings_create_ticket_confirmation_duplicate_tickets_found))
                        popup.setPositiveButton(R.string.parkings_create_ticket_confirmation_negative_button, CancelPaymentListener())
                        popup.setNegativeButton(
                                R.string.parkings_create_ticket_confirmation_affirmative_button,
                                ForceAntiduplicateListener()
                        )
                        displayDialog(popup)
                    }
                } else {
                    displayMessage(error)
                }
            }
            else -> displayMessage(error)
        }
    }

    /**
     * Dispatches on which stored call the reply belongs to; replies for any other call are
     * ignored.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        when (call) {
            orderCreateCall -> {
                // After an order is created, the gift icon takes the active code colour when the
                // confirmation carries a redeem code and the theme colour otherwise. The
                // confirmation is then stored and the summary opened.
                successResponse.body()?.let {
                    if (it is OrderConfirmation) {
                        context?.let { context ->
                            redeemCodeIcon?.setImageDrawable(
                                    applyTintColorOnDrawable(
                                            AppCompatResources.getDrawable(
                                                    context,
                                                    R.drawable.ic_gift
                                            ),
                                            if (TextUtils.isEmpty(it.redeemCode)) uiParams.themeColor else uiParams.activeCodeColor
                                    )
                            )
                        }
                        repository.accountRepository.orderConfirmation = it
                        goToSummaryActivity()
                    }
                }
            }
            tariffsCall -> {
                hideProgressDialog()
                successResponse.body()?.let {
                    if (it is TarifList) {
                        mTarifList = it

                        // An empty or missing list shows the no-duration message that sends the
                        // user back.
                        if (it.tarifsList != null && !it.tarifsList.isNullOrEmpty()) {

                            val tariffListSize = it.tarifsList.size

                            try {
                                updateFreeRanks()
                            } catch (e: NullPointerException) {
                                val ticketToExtend = arguments?.getSerializable("com.parkeon-mpp.androidapp.ticket_to_extend") as Ticket?
                                if (ticketToExtend == null) mOrder?.area?.pndUrl
                                CrashlyticsManager.report(String.format("Pnd url : %s", ticketToExtend))
                                CrashlyticsManager.report(e)

                                screenManager?.displayBackPressedMessage(R.string.general_api_error_message_text)
                            }

                            labels?.clear()

                            // Find free rank corresponding to paymentMeans (editing bookmark)
                            val hasPaymentMeans =
                                    (editBookmark && progress == 0f && !TextUtils.isEmpty(paymentMeans))
                            var positionFromPaymentMeans = 0
                            for ((i, tariff) in it.tarifsList.withIndex()) {
                                // Search for the bookmark payment means linked to the user area (only in editing mode).
                                this.labels?.add(
                                        (if (tariff.paidAndFreeDurationDateHolder == null) tariff.dateHolder else tariff.paidAndFreeDurationDateHolder).getTwoLinesValue(
                                                context
                                        )
                                )
                                // The index is taken from the first tariff, after the first one,
                                // whose combined duration equals the saved payment means.
                                if (hasPaymentMeans && positionFromPaymentMeans == 0) {
                                    if (tariff.paidAndFreeDuration == paymentMeans) positionFromPaymentMeans =
                                            i
                                }
                            }

                            // The thumb goes to the centre of the matching segment. Example: with
                            // 4 tariffs and position 2, 360/8 = 45 plus 90 × 2 gives 225°, the
                            // middle of the 180–270° segment.
                            if (positionFromPaymentMeans > 0) {
                                progress =
                                        (360f / (tariffListSize * 2)) + (360f / tariffListSize * positionFromPaymentMeans)
                            }

                            mCircularProgressBar?.visibility = View.VISIBLE
                            labels?.let { labels ->
                                mCircularProgressBar?.setLabels(labels)
                                // With no preset progress, the thumb starts at the centre of the
                                // first segment, e.g. 45° for 4 labels.
                                if (progress == 0f) {
                                    progress = (360 / (labels.size * 2.0f))
                                }
                            }
                            mCircularProgressBar?.setThumbProgressDegrees(progress)

                            // When the last tariff reaches the forfeit amount, the wheel switches
                            // to forfeit mode.
                            if (isFpsTariff(it.tarifsList[tariffListSize - 1])) {
                                mCircularProgressBar?.setItForfeitMode(true)
                            }
                            // The centre shows the first tariff until the wheel reports a move.
                            updateTariffDisplay(it.tarifsList[0])

                            // With forfeit active, a clickable, underlined warning text shows the
                            // forfeit amount, or 0 when none is given, formatted in the list
                            // currency; tapping it opens the legal information popup.
                            if (it.isFpsActive) {
                                var amount: String? = it.fpsAmount

                                val fpsTextField =
                                        view?.findViewById<View>(R.id.fps_amount_text_view)
                                if (fpsTextField is TextView) {
                                    val fpsAmount = fpsTextField
                                    fpsAmount.setTextColor(uiParams.warningColor)

                                    context?.also { context ->

                                        var fpsZone = getString(R.string.fps_amount)
                                        val littlePrice =
                                                getTranslatedString(R.string.parkings_ticket_package_information_price)

                                        val amountValue = if (amount.isNullOrEmpty()) 0f else amount!!.toFloat()
                                        mTarifList?.let { list ->
                                            amount =
                                                    ParkeonUtils.getFormattedOrFreeAmount(
                                                            context,
                                                            amountValue,
                                                            list.currency
                                                    )
                                        }
                                        fpsZone = String.format(fpsZone, littlePrice, amount)
                                        fpsAmount.text = fpsZone
                                    }

                                    fpsAmount.setOnClickListener { showFPSPopup() }
                                    fpsAmount.visibility = View.VISIBLE

                                    TextViewUnderliner(fpsAmount).underline()
                                }
                            }
                            // Both calls are posted so they run after layout, when the wheel and
                            // the centre view have measured sizes.
                            view?.post { setCircleBarProgress() }
                            view?.post { setCycleContentScale() }
                        } else {
                            screenManager?.displayBackPressedMessage(R.string.parkings_currents_extend_ticket_duration_choice_empty_message_text)
                        }
                    }
                }
            }
            // A successful extension stores the confirmation and opens the summary, as order
            // creation does.
            orderExtendCall -> {
                val body = successResponse.body()
                hideProgressDialog()
                if (body is OrderConfirmation) {
                    repository.accountRepository.orderConfirmation = body
                    goToSummaryActivity()
                }
            }
            else -> {
            }
        }

    }

    /**
     * Records the start time for the screen timing, builds the pay-in-advance row, the ticket type
     * or switch controls, the wheel and the redeem code row, then applies the branding parameters.
     */
    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        startTime = System.currentTimeMillis()
        setter = CircularPaymentFragmentSetter()
        labels = ArrayList()
        payByAdvanceLayout = contentView.findViewById(R.id.paybyadvance_ll)
        fromDateView = contentView.findViewById(R.id.from_date_text_view)
        mProductList = arguments?.getSerializable("com.parkeon-mpp.androidapp.product_list_key") as ProductList?
        freeLabel = getTranslatedString(R.string.general_free).let {
            if (uiParams.isLightDesignWheelEnabled) {
                it.lowercase(Locale.getDefault())
            } else {
                it
            }
        }
        // Add subtitle to the first row in giving the date
        mProductList?.let { values ->
            if (values.productList.isNotEmpty()) {
                // The pay-in-advance row is shown only when pay-in-advance is active and the order
                // class is "hourly", "hourly,longTerm" or absent; an empty product list hides it.
                if (values.payByAdvanceActive && values.orderClass == "hourly" ||
                        values.payByAdvanceActive && values.orderClass == "hourly,longTerm" ||
                        values.payByAdvanceActive && values.orderClass == null) {
                    // Helpers to check the date
                    val timeNow = Calendar.getInstance(
                            Locale.getDefault()
                    )
                    val timeFromDate = Calendar.getInstance(Locale.getDefault())
                    timeFromDate.time = getValidCurrentDate()

                    // Check if it's today or another day and display the right date format
                    if (timeFromDate.get(Calendar.YEAR) == timeNow.get(Calendar.YEAR) && timeFromDate.get(
                                    Calendar.MONTH
                            ) == timeNow.get(Calendar.MONTH) && timeFromDate.get(
                                    Calendar.DAY_OF_MONTH
                            ) == timeNow.get(Calendar.DAY_OF_MONTH)
                    ) {
                        val todayFormat: java.text.DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                        fromDateView?.text = String.format(
                                Locale.getDefault(),
                                "%s %s",
                                getText(R.string.parkings_history_today_label).toString(),
                                todayFormat.format(getValidCurrentDate())
                        )
                    } else {
                        val format: java.text.DateFormat = SimpleDateFormat("MMM dd E HH:mm", Locale.getDefault())
                        fromDateView?.text = format.format(getValidCurrentDate())
                    }
                    payByAdvanceLayout?.apply {
                        visibility = View.VISIBLE
                        // Tapping the row opens the date picker, whose choice reaches
                        // onDatePicked.
                        setOnClickListener(DateTimePickerClickListener(this@CircularPaymentFragment))
                    }
                }
            } else {
                payByAdvanceLayout?.visibility = View.GONE
            }
        }

        // nonEmptyProducts is the product list only when it holds at least one product, and null
        // otherwise.
        val nonEmptyProducts = mProductList?.let { list -> list.productList?.takeIf { it.isNotEmpty() }
                ?.let { list } }
        // In ParkingTypeActivity with products and no extension, a type toggle is shown with
        // hourly fixed as selected. Every other case shows the switch and its labels instead.
        if (nonEmptyProducts != null && !extendingTicket) if (activity is ParkingTypeActivity) {
            contentView.findViewById<View>(R.id.llTicketType)?.apply {
                visibility = View.VISIBLE
                // The hourly button is disabled so it cannot be unchecked; checking the other
                // button is reported to the activity listener.
                val hourlyButton: ToggleButton = findViewById<View>(R.id.btnHourlyType) as ToggleButton
                hourlyButton.isEnabled = false
                hourlyButton.isChecked = true
                val anotherTypeButton: ToggleButton =
                        findViewById<View>(R.id.btnAnotherType) as ToggleButton
                anotherTypeButton.isChecked = false
                anotherTypeButton.setOnCheckedChangeListener(mSwitchInterface)
                invalidate()
            }

        } else {
            dbbahnSwitch = contentView.findViewById(R.id.dbbahn_switch)
            dbbahnSwitch?.visibility = View.VISIBLE
            dbbahnSwitch?.setOnCheckedChangeListener(mSwitchInterface)
            contentView.findViewById<View>(R.id.switchbutton_labels)?.visibility =
                    View.VISIBLE
        }
        initWheel(contentView)
        contentView.findViewById<Button>(R.id.buyTicketButton)?.apply {
            setOnClickListener { onBuyTicketButtonClicked() }
        }

        // The redeem code row appears only when the codes service is active; the icon starts in
        // the active colour if the field already holds text.
        if (mProductList?.isCodesServiceActive == true) {
            contentView.findViewById<View>(R.id.llCodeField)?.setOnClickListener(this)
            redeemCodeField = contentView.findViewById(R.id.tvCodeField)
            redeemCodeIcon = contentView.findViewById(R.id.imgCodeField)
            applyTintColorOnImageView(
                    redeemCodeIcon,
                    if (TextUtils.isEmpty(redeemCodeField?.text)) uiParams.themeColor else uiParams.activeCodeColor
            )
            contentView.findViewById<View>(R.id.llRedeemCodeRoot)?.visibility = View.VISIBLE

            subscribeRedeemCode()
        } else {
            contentView.findViewById<View>(R.id.llRedeemCodeRoot)?.visibility = View.GONE
        }

        // The branding setter runs last, after every view has been found and wired.
        setter?.setParams(this, uiParams)
    }

    /**
     * Nothing is released here; the redeem subscription is disposed in onStop.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Configures the wheel as a 360-step dial starting at the stored progress, then inflates the
     * centre view that shows price, end date and duration on top of it.
     */
    protected open fun initWheel(contentView: View) {
        mCircularProgressBar = contentView.findViewById(R.id.cProgressBar)
        mCircularProgressBar?.let { progressBar ->
            if (uiParams.isLightDesignWheelEnabled) {
                progressBar.getCircularSeekView().setProgressWidth(
                        ResourcesUtils.dpToPx(activity, 18).toFloat(),
                        false
                )
                progressBar.setLabelTextSize(11)
                progressBar.setColorScheme(
                        uiParams.wheelProgressColor,
                        ParkeonUtils.setColorAlpha(uiParams.wheelCursorBgColor, 0.5f),
                        uiParams.wheelProgressColor,
                        uiParams.wheelProgressBgColor,
                        uiParams.freeTimeColor, uiParams.warningColor,
                        uiParams.wheelCenterBgColor,
                        uiParams.wheelInnerArcBgColor,
                        uiParams.isLightDesignWheelEnabled
                )
            } else {
                progressBar.getCircularSeekView().setProgressWidth(
                        ResourcesUtils.dpToPx(activity, 22).toFloat(),
                        false
                )
                progressBar.setLabelTextSize(14)
                progressBar.setColorScheme(
                        uiParams.themeColor,
                        null,
                        uiParams.themeColor,
                        uiParams.wheelProgressBgColor,
                        uiParams.freeTimeColor,
                        uiParams.warningColor,
                        uiParams.themeColor,
                        0,
                        uiParams.isLightDesignWheelEnabled
                )
            }

            labels?.let { progressBar.setLabels(it) }
            // Maximum progress 360 makes progress values degrees, which the segment-centre
            // formulas in onSuccessResponse rely on.
            progressBar.setMaxProgress(360)
            progressBar.setSecondaryProgress(360f)
            progressBar.setAnchorable(true)
            progressBar.setThumbProgressDegrees(progress)
            progressBar.setProgress(progress)
            progressBar.setProgressListener(this@CircularPaymentFragment)
            val parent = progressBar.parent as ViewGroup

            // The centre view is added to the wheel's parent and centred with layout params
            // matching a FrameLayout or LinearLayout parent.
            centerView = LayoutInflater.from(context).inflate(
                    if (uiParams.isLightDesignWheelEnabled) R.layout.light_weight_wheel_center else R.layout.wheel_center,
                    parent,
                    false
            )
            var centerLayoutParams: ViewGroup.MarginLayoutParams? = null
            if (parent is FrameLayout) {
                centerLayoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                )
            } else if (parent is LinearLayout) {
                centerLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
            }
            parent.addView(centerView, centerLayoutParams)
            centerView?.let {
                amountView = it.findViewById(R.id.currentAmount)
                endingDateView = it.findViewById(R.id.currentEndingDate)
                durationLayout = it.findViewById(R.id.durationLinearLayout)
            }
            durationLayout?.also {
                durationValueView = it.findViewById(R.id.durationValueTextView)
                durationStatusView = it.findViewById(R.id.durationStatusTextView)
            }

            // When editing a bookmark, the end date and duration area stay hidden.
            if (editBookmark) {
                endingDateView?.visibility = View.INVISIBLE
                durationLayout?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The header is hidden only when both the redeem code row and the pay-in-advance row are
     * visible.
     */
    override fun isHeaderHidden(): Boolean {
        view?.takeIf { it.findViewById<View>(R.id.llRedeemCodeRoot)?.visibility == View.VISIBLE }
                ?.takeIf { payByAdvanceLayout?.visibility == View.VISIBLE }
                ?.run { return true }

        return false
    }

    /**
     * Each code pushed to codeSubject is written to the field. When an order exists, a non-empty
     * code starts a purchase at once, and an empty code resets the gift icon to the theme colour.
     * The map step runs on whatever thread emits, since no scheduler is set.
     */
    private fun subscribeRedeemCode() {
        if (codeSubscription == null) {
            codeSubscription = codeSubject.map { code ->
                redeemCodeField?.text = code
                mOrder?.also {
                    if (!TextUtils.isEmpty(code)) {
                        onBuyTicketButtonClicked()
                    } else if (redeemCodeIcon != null) {
                        context?.also { context ->
                            redeemCodeIcon?.setImageDrawable(
                                    applyTintColorOnDrawable(
                                            AppCompatResources.getDrawable(context, R.drawable.ic_gift),
                                            uiParams.themeColor
                                    )
                            )
                        }
                    }
                }
                code
            }.subscribe()
        }
    }

    /**
     * Uses the wheel position to pick the tariff, then either returns it as a bookmark result or
     * sends an order-create or order-extend request.
     */
    fun onBuyTicketButtonClicked() {
        if (mCurrentInterval <= 0) {
            mCurrentInterval = 0
        }
        val activity = this.activity ?: return
        if (editBookmark) {
            // When editing a bookmark, the selected tariff's combined duration is returned to the
            // caller as payment_means and the activity finishes with RESULT_OK.
            mTarifList?.also { taifs ->
                val tariffSelected = taifs.tarifsList[mCurrentInterval]
                val data = Intent().putExtra(
                        "com.parkeon-mpp.androidapp.payment_means",
                        tariffSelected.paidAndFreeDuration
                )
                activity.setResult(Activity.RESULT_OK, data)
                activity.finish()
            }
        } else {
            mTarifList?.also { taifs ->
                val order = mOrder
                // The order is sent only when an order exists and the interval is inside the
                // tariff list.
                if (order != null && taifs.tarifsList != null && taifs.tarifsList.size > mCurrentInterval) {
                    val tariffSelected = taifs.tarifsList[mCurrentInterval]

                    // A long-term order is not reused: a new order is built for the current
                    // customer, and the tariff's values are written into it.
                    val orderToCreate = if (order is OrderLongTermTicket) InitUtils.initNewOrder(
                            activity, repository.accountRepository.currentCustomer, mOrder
                    ) else order
                    orderToCreate.updateAmount(tariffSelected.price)
                    orderToCreate.updateDuration(tariffSelected.duration)
                    tariffSelected.paidDuration?.also {
                        orderToCreate.updatePaidDuration(it)
                    }
                    tariffSelected.freeDuration?.also {
                        orderToCreate.updateFreeDuration(it)
                    }

                    // Product names are cleared so the order is sent as a duration ticket, not a
                    // product.
                    orderToCreate.productName = null
                    orderToCreate.productRealName = null

                    // Add  start time to create order call
                    orderToCreate.updateStartTime(tariffSelected.startTime)

                    // Add redeem code
                    redeemCodeField?.also {
                        // An empty redeem code field sends null rather than an empty string.
                        orderToCreate.updateRedeemCode(
                                if (!TextUtils.isEmpty(it.text)) it.text.toString() else null
                        )
                    }

                    // An extension sends a separate empty extend order with only the selected
                    // durations, together with the OrderExtendData from the arguments.
                    if (extendingTicket) {
                        val orderExtend = InitUtils.initEmptyOrderExtend(
                                activity, repository.accountRepository.currentCustomer
                        )
                        val selectedTariff = taifs.tarifsList[mCurrentInterval]

                        orderExtend.updateDuration(selectedTariff.duration)
                        orderExtend.updatePaidDuration(selectedTariff.paidDuration)
                        orderExtend.updateFreeDuration(selectedTariff.freeDuration)

                        val orderExtendData = arguments?.getSerializable("com.parkeon-mpp.androidapp.ticket_to_extend") as OrderExtendData?
                        orderExtendData?.let { oed ->
                            orderExtendCall = Rest.callOrderExtendWS(orderExtend, oed)
                            orderExtendCall?.let { call ->
                                call.enqueue(this as Callback<OrderConfirmation>)
                                displayProgressDialog()
                            }
                        }

                    } else {
                        orderCreateCall = Rest.orderCreate(orderToCreate)
                        orderCreateCall?.let { call ->
                            call.enqueue(this as Callback<OrderConfirmation>)
                            displayProgressDialog()
                        }
                    }

                    // Keeping the sent order lets ForceAntiduplicateListener resend the same order
                    // when a duplicate is reported.
                    this.mOrder = orderToCreate
                }
            }
        }
    }

    /**
     * Scales the centre view to 92% of the space inside the wheel's circle. Example: 600 px
     * available and a 500 px centre height give 600 / 500 × 0.92 = 1.104. Without a wheel the size
     * is NaN, and NaN > 0 is false, so nothing changes.
     */
    fun setCycleContentScale() {
        val maxInsideCircleContentSize =
                mCircularProgressBar?.getCircularSeekView()?.maxInsideCircleContentSize ?: Float.NaN
        if (maxInsideCircleContentSize > 0) {
            val centerHeight = centerView?.measuredHeight ?: 0
            val proportion = maxInsideCircleContentSize / centerHeight * 0.92f
            Log.d("rect", "$maxInsideCircleContentSize $centerHeight proportion $proportion")
            centerView?.scaleY = proportion
            centerView?.scaleX = proportion
        }
    }

    fun showFPSPopup() {
        // Opens the legal information popup about the forfeit amount.
        displayDialog(LegalInformationPopup(context, uiParams))
    }

    /**
     * The light design tints the whole duration area's background; the standard design colours
     * only the status label.
     */
    private fun applyBackgroundColor(@ColorInt color: Int) {
        if (uiParams.isLightDesignWheelEnabled) {
            durationLayout?.also {
                it.background = applyTintColorOnDrawable(it.background, color)
            }
        } else {
            durationStatusView?.setBackgroundColor(color)
        }
    }

    /**
     * Opens the summary unless the activity is finishing, passing the fragment arguments, the
     * forced-duplicate flag and whether a forfeit tariff was shown.
     */
    private fun goToSummaryActivity() {
        activity?.also { activity ->
            if (!activity.isFinishing) {
                val intent = Intent(activity, SummaryParkingActivity::class.java)
                val arguments = this.arguments
                if (arguments != null) {
                    if (isForceAntiduplicate) {
                        // The flag is written into the fragment's own arguments bundle, so it
                        // stays there for later summary launches from this fragment.
                        arguments.putBoolean("com.parkeon-mpp.androidapp.force_antiduplicate", true)
                        intent.putExtras(arguments)
                    } else {
                        intent.putExtras(arguments)
                    }
                } else if (isForceAntiduplicate) {
                    val extraBundle = Bundle()
                    extraBundle.putBoolean("com.parkeon-mpp.androidapp.force_antiduplicate", true)
                    intent.putExtras(extraBundle)
                }
                intent.putExtra("forfeit tariff selected", forfeitTariffSelected)
                // The summary is started for a result with request code RC_SUMMARY_ACTIVITY.
                startActivityForResult(intent, Constants.RequestCode.RC_SUMMARY_ACTIVITY)
            }
        }
    }

    /**
     * Sets whether duplicates are forced before opening the summary.
     */
    fun goToSummary(forceAntiduplicate: Boolean) {
        this.isForceAntiduplicate = forceAntiduplicate
        goToSummaryActivity()
    }

// /////////////////////////////// LISTENERS ///////////////////////////////

    private inner class ForceAntiduplicateListener : DialogInterface.OnClickListener {
        /**
         * Resends the stored order with the extra flag set to true and marks the flag so the
         * summary receives force_antiduplicate.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dismissAlertDialog()
            mOrder?.also {
                orderCreateCall = Rest.orderCreate(it, true)
                orderCreateCall?.also { call ->
                    call.enqueue(this@CircularPaymentFragment as Callback<OrderConfirmation>)
                }
                displayProgressDialog()
                isForceAntiduplicate = true
            }
        }
    }

    private inner class CancelPaymentListener : DialogInterface.OnClickListener {
        /**
         * Cancelling ends the host activity with RESULT_FIRST_USER so the caller can tell a user
         * cancellation from other results.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dismissAlertDialog()
            activity?.also {
                it.setResult(Activity.RESULT_FIRST_USER)
                it.finish()
            }
        }
    }

    companion object

}
