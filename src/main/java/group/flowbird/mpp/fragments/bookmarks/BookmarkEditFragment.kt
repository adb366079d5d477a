/*
 * Shows a saved parking bookmark for editing (label, tariff, vehicle, location, duration, payment
 * card and reminder delay) and sends the edited bookmark back to the server. The bookmark arrives
 * as a parcelable fragment argument, and onViewCreated fills the detail rows from it and builds an
 * ISO 8601 style reminder delay string in reminderDelay. Picker dialogs report back through the
 * OnReminderDelayPickListener methods, which overwrite reminderDelay. The duration screen reports
 * back through onActivityResult, which stores its result in paymentMeans. requestBookmarkUpdate
 * copies the label, reminderDelay and any new paymentMeans into bookmark and sends it with
 * Rest.updateBookmark, passing this fragment to the consumer classes that handle the result.
 */
package group.flowbird.mpp.fragments.bookmarks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CircularPaymentActivity
import group.flowbird.mpp.enumeration.CardNumberFormatter
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.fragments.HoursDaysPickerDialog
import group.flowbird.mpp.fragments.MinutesPickerDialog
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.listeners.OnReminderDelayPickListener
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.IsoUtils
import group.flowbird.mpp.utils.bookmark.OrderFormatter
import group.flowbird.mpp.utils.paymentAccount.PaymentAccountLogoProvider
import group.flowbird.mpp.views.textInput.TextInputField
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.BookmarkEditFragmentSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.DynamicUiParamsDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Also acts as the reminder picker listener, so the picker dialogs can push confirmed values
 * straight into this fragment.
 */
class BookmarkEditFragment : HeaderAbstractFragment<ScreenManager>(), OnReminderDelayPickListener {

    /**
     * Finds the payment method whose uid exactly matches bookmark.paymentAccountUid (ignoreCase is
     * false) and shows its formatted masked card number and PSP logo in the card row. It needs
     * bookmark to be set and the view to exist, because requireView throws once the view is gone.
     */
    fun updateCardField() {
        val cardsList = repository.accountRepository.paymentMethods?.filter {
            (it as PaymentMethodModel).uid.equals(bookmark.paymentAccountUid, false)
        }

        // If paymentMethods is null or nothing matches, the card row is left as it is. If several
        // methods match, only the last one is used. ePurse accounts, or a match without a masked
        // PAN, also leave the row unchanged.
        cardsList?.let {
            if (it.isNotEmpty()) {  // check if a matching payment method exists
                (cardsList.last() as? PaymentMethodModel)?.takeIf {
                    // skip ePurse payment accounts
                    (it.data.psp != "ePurse" && it.cls != "ePurse")
                            && it.data.maskedPANNumber != null
                }?.let {
                    val maskedPanNumber = it.data.maskedPANNumber

                    maskedPanNumber?.let { maskedPan ->
                        fillTicketDetailField(requireView().findViewById(R.id.cardTicketDetailsField), CardNumberFormatter.format(maskedPan, it.data.cardType))
                        val logoId = PaymentAccountLogoProvider.getEnablePSPLogoRes(it.data.cardType)

                        // the Visa logo is tinted with the theme color
                        if (logoId == R.drawable.ic_visa && requireView().findViewById<DetailField>(R.id.cardTicketDetailsField).leftImageView?.drawable != null) {
                            context?.let { localContext ->
                                UiParamsSetter.applyTintColorOnDrawable(AppCompatResources.getDrawable(localContext, logoId), uiParams.themeColor)?.let { drawable ->
                                    requireView().findViewById<DetailField>(R.id.cardTicketDetailsField).setLeftImage(drawable)
                                }
                            }
                        } else {
                            requireView().findViewById<DetailField>(R.id.cardTicketDetailsField).setLeftImage(logoId)
                        }
                    }
                }
            }
        }
    }


    /**
     * Filled in onViewCreated and then read by onReminderDelayClicked to seed the pickers. The
     * confirm callbacks do not update it, so a picker reopens with the values loaded at start.
     */
    private lateinit var reminderDelayDateHolder: DateHolder
    /**
     * The duration string saved as bookmark.reminderDelay, such as "PT5M" for hourly or "P2DT1H"
     * for long term. It stays empty when the reminder row is not set up, and requestBookmarkUpdate
     * then writes that empty string into the bookmark.
     */
    private var reminderDelay: String = ""

    /**
     * The duration returned by CircularPaymentActivity. While it is null, bookmark.duration is
     * kept on save and is passed to the next duration pick.
     */
    private var paymentMeans: String? = null
    /**
     * Set only when the fragment argument holds a bookmark. Every method that reads it throws if
     * it was never set.
     */
    lateinit var bookmark: Bookmark
    private val trackScreenNameResId: Int = R.string.bookmark_navigation_menu
    override fun getTrackScreenNameResId() = trackScreenNameResId
    override val headerStringResId: Int = R.string.bookmarks_screen_title
    private val saveButtonLazy = lazy { view?.findViewById<Button>(R.id.saveButton) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bookmark_edit_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without the bookmark argument no row is filled, but the UI params setter at the end
        // still runs.
        arguments?.getParcelable<Bookmark>(FRAGMENT_ARGUMENT_BOOKMARK)?.let {
            bookmark = it

            // The card row is looked up only when payment visibility is on and the customer is not
            // an EMPLOYEE. If payment methods are not cached yet, they are fetched and handled by
            // PaymentAccountListCallback.
            if (uiParams.isPaymentVisibilityEnabled) {
                repository.accountRepository.currentCustomer?.takeIf {
                    it.customerCategory != CustomerCategory.EMPLOYEE
                }?.let { customer ->
                    repository.accountRepository.paymentMethods?.let {
                        updateCardField()
                    } ?: run {
                        val call = Rest.getPaymentAccountList(customer.login)
                        call.enqueue(PaymentAccountListCallback(this))
                    }
                }
            }

            val duration = IsoUtils.formatDate(bookmark.duration)
            val productType = OrderFormatter.convertProductType(bookmark.type)
            // A stored reminder delay is parsed as it is. Otherwise defaults are set per product
            // type. Outside LONG_TERM only the hour field gets a default, so the minute field
            // stays 0 and the hourly branch below falls back to the customer's default or 5.
            if (bookmark.reminderDelay.isNotEmpty()) {
                reminderDelayDateHolder = IsoUtils.formatDate(bookmark.reminderDelay)
            } else {
                reminderDelayDateHolder = DateHolder()
                if (productType == ProductType.LONG_TERM) {
                    reminderDelayDateHolder.day = HoursDaysPickerDialog.DEFAULT_DAYS
                    reminderDelayDateHolder.hour = HoursDaysPickerDialog.DEFAULT_HOURS

                } else {
                    reminderDelayDateHolder.hour = MinutesPickerDialog.DEFAULT_MINUTES
                }
            }

            // set input field in view
            val inputField: TextInputField = requireView().findViewById(R.id.bookmarkEdit)
            // A null label shows as an empty field.
            inputField.setText(bookmark.label ?: "")

            // When the tariff row is hidden, the vehicle row also loses its divider.
            if (uiParams.isTarriffVisibility) {
                fillTicketDetailField(requireView().findViewById(R.id.userTicketDetailsField), bookmark.userTypeLabel)
            } else {
                requireView().findViewById<LinearLayout>(R.id.userTicketDetailsField).visibility = View.GONE
                requireView().findViewById<DetailField>(R.id.carTicketDetailsField).setDividerVisibility(false)
            }

            fillTicketDetailField(requireView().findViewById(R.id.carTicketDetailsField),
                OrderFormatter.getCarName(bookmark.vehicle.label, bookmark.vehicle.plate, " - ")
            )
            requireView().findViewById<DetailField>(R.id.carTicketDetailsField).setLeftImage(resHelper.getVehicleIconId(null, bookmark.vehicle.category))

            // Shown as "posLabel (city)", using the text of each value as it is.
            fillTicketDetailField(requireView().findViewById(R.id.locationTicketDetailsField), "${bookmark.posLabel} (${bookmark.city})")
            fillTicketDetailField(requireView().findViewById(R.id.startTicketDetailsField), duration.getLongMode(context))

            val productTypeBookmark = OrderFormatter.convertProductType(bookmark.type)

            // The reminder row is set up only for a customer with mpp data. Otherwise
            // reminderDelay stays "".
            repository.accountRepository.currentCustomer?.mpp?.let {

                when (productTypeBookmark) {
                    ProductType.VARIOFLEX, ProductType.MINIPARK -> {
                        requireView().findViewById<LinearLayout>(R.id.reminderPeriodLinearLayout).visibility = View.GONE
                    }
                    else -> {
                        requireView().findViewById<LinearLayout>(R.id.reminderPeriodLinearLayout).visibility = View.VISIBLE

                        if (productTypeBookmark == ProductType.LONG_TERM) {
                            // Example: the holder has day 2 and hour 3, giving reminderDelay
                            // "P2DT3H" and a label of 2, the day suffix, a space, 3 and the hour
                            // suffix.
                            if (reminderDelayDateHolder.hour != 0) {
                                reminderDelay = StringBuilder().append('P').append(reminderDelayDateHolder.day).append("DT").append(reminderDelayDateHolder.hour).append('H').toString()
                                requireView().findViewById<TextView>(R.id.reminderDelayValueTextView).setText(StringBuilder()
                                    .append(reminderDelayDateHolder.day)
                                    .append(getString(R.string.general_day))
                                    .append(' ')
                                    .append(reminderDelayDateHolder.hour)
                                    .append(getString(R.string.general_hour)).toString())

                            } else {
                                // With hour 0, the day comes from the holder, or else from the
                                // customer's long-term default, or 0. The label shows days only.
                                val customer = repository.accountRepository.currentCustomer

                                var day = 0
                                var hour = 0

                                if (reminderDelayDateHolder.day != 0) {
                                    day = reminderDelayDateHolder.day
                                } else {
                                    day = customer?.reminderDelayLongTerm?.day ?: 0
                                }

                                requireView().findViewById<TextView>(R.id.reminderDelayValueTextView).setText("${day}${getString(R.string.general_day)}")

                                // A non-zero holder day gives "P{day}DT0H". Otherwise the hour
                                // comes from the customer default, or 1. For example, a customer
                                // default of day 1 with no hour gives "P1DT1H", while the label
                                // shows only the 1 day.
                                if (reminderDelayDateHolder.day != 0) {
                                    reminderDelay = StringBuilder().append('P').append(reminderDelayDateHolder.day).append("DT").append(reminderDelayDateHolder.hour).append('H').toString()
                                } else {
                                    hour = customer?.reminderDelayLongTerm?.hour ?: 1
                                    reminderDelay = StringBuilder().append('P').append(day).append("DT").append(hour).append('H').toString()
                                }
                            }

                        } else {
                            // The minute comes from the holder, or else from the customer's hourly
                            // default, or 5. With no default that gives the label 5 plus the
                            // minutes suffix and "PT5M".
                            var min = 0
                            if (reminderDelayDateHolder.minute != 0) {
                                min = reminderDelayDateHolder.minute
                            } else {
                                min = repository.accountRepository.currentCustomer?.reminderDelayHourly?.minute ?: 5
                            }
                            requireView().findViewById<TextView>(R.id.reminderDelayValueTextView).setText("${min}${getString(R.string.parkings_create_ticket_confirmation_minutes_short)}")
                            reminderDelay = StringBuilder().append("PT").append(min).append('M').toString()
                        }
                        // The listener receives the product type so the right picker can be chosen
                        // when the row is tapped.
                        requireView().findViewById<LinearLayout>(R.id.reminderPeriodLinearLayout).setOnClickListener(BookmarkReminderDelayClickListener(this, productTypeBookmark))
                    }
                }
            }

            getSaveButton()?.setOnClickListener(BookmarkUpdateClickListener(this))

            // The duration can be edited only when the white-branding flag is on and the bookmark
            // type is exactly "hourly". In every other case the arrow is hidden and no click
            // listener is set on the duration row here.
            if (uiParams.isBookmarkEditDuration) {
                //Display Duration arrow
                if (bookmark.type == "hourly") {
                    requireView().findViewById<TextView>(R.id.durationImageView).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.durationPeriodLinearLayout).setOnClickListener(BookmarkDurationClickListener(this))
                } else {
                    requireView().findViewById<TextView>(R.id.durationImageView).visibility = View.GONE
                }
            } else {
                requireView().findViewById<TextView>(R.id.durationImageView).visibility = View.GONE
            }


        }

        // Applies the white-branding params after the rows are filled, even when no bookmark
        // argument was given.
        BookmarkEditFragmentSetter().setParams(this, uiParams)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RC_ADD_DURATION_BOOKMARK is the request code used by onDurationClicked; any other code
        // goes to the base class.
        if (requestCode == Constants.RequestCode.RC_ADD_DURATION_BOOKMARK) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned duration is kept in paymentMeans, so it is shown now, passed to the
                // next duration pick and saved by requestBookmarkUpdate.
                paymentMeans = data?.getStringExtra("com.parkeon-mpp.androidapp.payment_means")
                requireView().findViewById<DetailField>(R.id.startTicketDetailsField).setText(IsoUtils.formatDate(paymentMeans).getLongMode(context))
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Called by the minutes picker. For example, 15 sets the label to 15 plus the minutes suffix
     * and reminderDelay to "PT15M".
     */
    override fun onConfirmHourlyReminderDelay(minuteValue: Int) {
        requireView().findViewById<TextView>(R.id.reminderDelayValueTextView)?.text = "$minuteValue${getString(R.string.parkings_create_ticket_confirmation_minutes_short)}"
        reminderDelay = StringBuilder().append("PT").append(minuteValue).append('M').toString()
    }

    /**
     * Called by the days/hours picker. For example, 1 and 6 give "P1DT6H". Both use the same
     * format as onViewCreated, so a saved value can be parsed again.
     */
    override fun onConfirmLongTermReminderDelay(dayValue: Int, hourValue: Int) {
        requireView().findViewById<TextView>(R.id.reminderDelayValueTextView)?.text = "$dayValue${getString(R.string.general_day)} $hourValue${getString(R.string.general_hour)}"
        reminderDelay = "P${dayValue}DT${hourValue}H"
    }

    // opens the duration picker for the bookmark, the result comes back in onActivityResult
    fun onDurationClicked() {
        val intent = Intent(context, CircularPaymentActivity::class.java)
        val bundle = Bundle()
        // The theme extra is passed as an explicit null.
        bundle.putString("com.parkeon-mpp.androidapp.sis_theme", null)
        bundle.putBoolean("com.parkeon-mpp.androidapp.circular_edit_bookmark", true)
        bundle.putParcelable("com.parkeon-mpp.androidapp.circular_argument_bookmark", bookmark)
        // Passes the duration picked last in this screen, or else the bookmark's stored one, so
        // the picker opens at the current value.
        bundle.putString("com.parkeon-mpp.androidapp.payment_means", paymentMeans ?: bookmark.duration)
        intent.putExtras(bundle)
        startActivityForResult(intent, Constants.RequestCode.RC_ADD_DURATION_BOOKMARK)
    }

    /**
     * Opens the days/hours picker for LONG_TERM and the minutes picker for every other type,
     * seeded from reminderDelayDateHolder. If the customer has no mpp data or none of the SMS,
     * push or email reminders is enabled, an alert is shown instead.
     */
    fun onReminderDelayClicked(type: ProductType) {
        val mpp = repository.accountRepository.currentCustomer?.mpp
        if (mpp != null && (mpp.isReminderSMS || mpp.isReminderPush || mpp.isReminderEmail)) {
            // Without an attached activity the method returns and no dialog is shown.
            val fragmentManager = activity?.supportFragmentManager ?: return
            val bundle = Bundle()
            val dialog: DynamicUiParamsDialogFragment
            val tag: String
            when (type) {
                ProductType.LONG_TERM -> {
                    dialog = HoursDaysPickerDialog()
                    // These bundle keys and the dialog tags are plain strings, so they must match
                    // what the picker dialogs read.
                    bundle.putInt("hours picked", reminderDelayDateHolder.hour)
                    bundle.putInt("days picked", reminderDelayDateHolder.day)
                    tag = "TIME_DATES"
                }
                else -> {
                    dialog = MinutesPickerDialog()
                    bundle.putInt("minutes picked", reminderDelayDateHolder.minute)
                    tag = "TIME_MINUTES"
                }
            }
            dialog.arguments = bundle
            dialog.show(fragmentManager, tag)
        } else {
            // no reminder channel is enabled for the customer
            showAlertDialog(R.string.authent_create_account_web_menu_notifications_title_bold, true, null)
        }
    }

    /**
     * Copies the edited values into bookmark and sends it. The save button is disabled first so a
     * second tap cannot start a second request while this one runs.
     */
    fun requestBookmarkUpdate() {
        getSaveButton()?.isEnabled = false
        bookmark.label = requireView().findViewById<TextInputFieldWithLeftImage>(R.id.bookmarkEdit).text
        bookmark.reminderDelay = reminderDelay
        // The duration is overwritten only if a new one was picked in this screen.
        paymentMeans?.let { bookmark.duration = it }
        displayProgressDialog()
        // Tracking and the request happen only when the current customer has a login.
        repository.accountRepository.currentCustomer?.login?.let { login ->
            trackEvent(
                getString(R.string.firebase_analytics_categpry_user),
                getString(R.string.firebase_analytics_action_update_bookmark),
                null,
                null
            )
            // The network call runs on the io scheduler, and its result is delivered on the main
            // thread to the consumers, which receive this fragment.
            Rest.updateBookmark(login, bookmark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BookmarkUpdateConsumer<Bookmark>(this), BookmarkEditErrorConsumer<Throwable>(this))
        }
    }

    /**
     * Hides the row when the value is null or empty. Otherwise it sets the text and makes the row
     * visible. A null row is ignored.
     */
    private fun fillTicketDetailField(detailField: DetailField?, value: String?) {
        detailField?.run {
            if (value.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                setText(value)
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns null once the view is gone, so callers use safe calls.
     */
    fun getSaveButton() = view?.findViewById<Button>(R.id.saveButton)


    companion object {
        // The arguments key under which a parcelable Bookmark must be placed for onViewCreated to
        // fill the screen.
        const val FRAGMENT_ARGUMENT_BOOKMARK = "bookmark"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
