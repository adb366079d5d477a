/*
 * Runs the payment step of a parking purchase. It fills the summary screen from the current order
 * confirmation: dates, duration, fares, SMS options, the reminder delay, auto-renewal and legal
 * notices. When the buy button is pressed, it sends the order to a plain confirmation, a 3-D
 * Secure check or card registration. Every network call is enqueued with the fragment itself as
 * callback, so the response handlers tell results apart by comparing the answering call with the
 * stored call fields. A confirmation that comes back pending goes to an order-status waiter; any
 * other confirmation is stored in the account repository and ends in a confirmation dialog.
 */
package group.flowbird.mpp.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.analytics.CrashlyticsManager
import group.flowbird.mpp.dialogs.BaseConfirmationDialog
import group.flowbird.mpp.dialogs.ConfirmationAlertDialog
import group.flowbird.mpp.dialogs.ConfirmationDetailsDialog
import group.flowbird.mpp.dialogs.SpecificDaysDialog
import group.flowbird.mpp.dialogs.StartConfirmationDialog
import group.flowbird.mpp.dialogs.ThinParkConfirmationDialog
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.InterParkingOperator
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.initializers.ExtendOrderConfirmationInitializer
import group.flowbird.mpp.listeners.OnReminderDelayPickListener
import group.flowbird.mpp.model.ErrorResult
import group.flowbird.mpp.model.ThreeDSecure
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.payment.orderStatus.OrderConfirmListener
import group.flowbird.mpp.payment.orderStatus.OrderConfirmationWaiter
import group.flowbird.mpp.reimpl.webservices.ParsingException
import group.flowbird.mpp.reimpl.webservices.parser.ParserXml
import group.flowbird.mpp.rest.PatchOperation
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.AppRater
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.IsoUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.ThreeDSecureChecker
import group.flowbird.mpp.utils.bookmark.OrderFormatter
import group.flowbird.mpp.views.LegalInformationPopup
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.views.infoMessages.LegalInfoMessage
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.w3c.dom.Document
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Implements the reminder-picker listener, which receives the picked hourly or long-term delays,
 * and the order-status listener, which receives the confirmed or timed-out outcome of a pending
 * order.
 */
open class PaymentSummaryFragment : AbstractSummaryFragment(), OnReminderDelayPickListener, OrderConfirmListener {

    /**
     * Read from the hosting activity's intent extras, not from the fragment arguments. Lazy caches
     * the first result, so a first read while no activity is attached stays null for the
     * fragment's lifetime. Whether it is set decides the flags passed to the confirmation dialogs
     * and whether a bookmarked reminder delay replaces the customer's own.
     */
    private val bookmark: Bookmark? by lazy {
        activity?.let {
            if (it.intent != null && it.intent.extras != null) {
                return@lazy it.intent.extras?.getParcelable<Bookmark?>(ARG_BOOKMARK)
            }
            return@lazy null
        }
    }

    /**
     * Comes from the fragment arguments and is false when they or the key are absent. Its only
     * effect here is to paint the fares text in the warning colour.
     */
    private val forfeitTariffSelected: Boolean by lazy { arguments?.getBoolean(FORFEIT_TARIFF_SELECTED_BOOLEAN_BUNDLE_KEY, false) ?: false }

    override val notStartStopFeeTitleStringResId: Int = R.string.parkings_create_ticket_confirmation_including_parking_message_text

    override fun getTrackScreenNameResId(): Int {
        return if (isExtensionMode)
            R.string.firebase_analytics_screen_user_profile_parking_payment_screen
        else
            R.string.firebase_analytics_screen_user_profile_extension_payment_screen
    }

    /**
     * Each view lookup is lazy and caches its first result, so it must first be read after
     * onViewCreated; a read while view is null caches null.
     */
    private val reminderPeriodLayout: View? by lazy { view?.findViewById(com.parkeon.whoosh.R.id.reminderPeriodLinearLayout) }
    private val reminderTextView: TextView? by lazy { view?.findViewById(R.id.item_hourly_text) }
    private val legalInformationTextView: TextView? by lazy { view?.findViewById(R.id.legalInformationTextView) }
    private val startTimeLayout: View? by lazy { view?.findViewById(R.id.startTimeLinearLayout) }
    private val startDateTextView: TextView? by lazy { view?.findViewById(R.id.startDateTextView) }
    private val startTimeTextView: TextView? by lazy { view?.findViewById(R.id.startTimeTextView) }
    private val billingFromDateTextView: TextView? by lazy { view?.findViewById(R.id.billingFromDateTextView) }
    private val billingFromTimeTextView: TextView? by lazy { view?.findViewById(R.id.billingFromTimeTextView) }
    private val billingToDateTextView: TextView? by lazy { view?.findViewById(R.id.billingToDateTextView) }
    private val billingToTimeTextView: TextView? by lazy { view?.findViewById(R.id.billingToTimeTextView) }
    private val billingDurationTextView: TextView? by lazy { view?.findViewById(R.id.billingDurationTextView) }
    private val billingFaresTextView: TextView? by lazy { view?.findViewById(R.id.billingFaresTextView) }
    private val reminderDelayValueView: TextView? by lazy { view?.findViewById(com.parkeon.whoosh.R.id.reminderDelayValueTextView) }
    private val smsReminderCheckBox: CheckBox? by lazy { view?.findViewById(R.id.smsReminderCheckBox) }
    private val autoRenewalCheckBox: CheckBox? by lazy { view?.findViewById(R.id.autoRenewalCheckbox) }
    private val smsConfirmationCheckBox: CheckBox? by lazy { view?.findViewById(R.id.smsConfirmationCheckBox) }
    private val productTicketDetailsField: DetailField? by lazy { view?.findViewById(R.id.productTicketDetailsField) }

    /**
     * Each call is kept so that onSuccessResponse can recognise it. The paired numbers hold the
     * values that were sent, so the in-memory customer is updated only once the server has
     * accepted the change.
     */
    private var hourlyReminderCall: Call<Void>? = null
    private var hourlyReminderMinutes: Int = 0
    private var longTermReminderCall: Call<Void>? = null
    private var longTermReminderHours: Int = 0
    private var longTermReminderDays: Int = 0

    /**
     * ISO 8601 duration copied into the order by absOnBuyButtonClick. It is set by
     * updateReminderLayout or by the pickers and stays empty when neither runs.
     */
    private var reminderDelay = ""
    /**
     * Uid returned by card registration; it is used to find the new card in the refreshed
     * payment-method list.
     */
    private var paymentAccountUid: String = ""
    /**
     * Passed to the 3-D Secure checker. It is true once a newly added or newly registered card has
     * been selected.
     */
    private var missingTokenCardSelected = false
    /**
     * Created only for pending confirmations and stopped in onDestroy.
     */
    private var orderConfirmationWaiter: OrderConfirmationWaiter? = null
    private var legalInfoMessage: LegalInfoMessage? = null
    /**
     * Holds the current 3-D Secure check subscription and is disposed in onDestroy.
     */
    private var disposable: Disposable? = null

    /**
     * Compared against the answering call in onSuccessResponse and onUnSuccessResponse, so each
     * must hold the last call enqueued for its purpose.
     */
    private var threeDSecureCall: Call<ThreeDSecure>? = null
    private var orderConfirmationCall: Call<OrderConfirmation>? = null
    private var refreshedPaymentMethodsCall: Call<List<PaymentMethodModel>>? = null

    /**
     * Only the minute part of the customer's hourly delay, falling back to the picker default when
     * there is no customer or no hourly delay.
     */
    private val reminderMinutes: Int
        get() = customer?.reminderDelayHourly?.minute ?: MinutesPickerDialog.DEFAULT_MINUTES

    /**
     * Day part of the customer's long-term delay, or the picker default.
     */
    private val reminderDays: Int
        get() = customer?.reminderDelayLongTerm?.day ?: HoursDaysPickerDialog.DEFAULT_DAYS

    private val reminderHours: Int
        get() = customer?.reminderDelayLongTerm?.hour ?: HoursDaysPickerDialog.DEFAULT_HOURS

    /**
     * The cast throws if anything other than an ErrorResult is passed. Transaction errors get the
     * detailed error dialog and are reported to crash analytics. Any other error gets a plain
     * dialog built from its message.
     */
    override fun absOnConfirmRequestError(result: Any) {
        result as ErrorResult
        hideProgressDialog()
        val errorDialog: Popup = if (result.isTransactionError) {
            val dialog = ParkeonUtils.createErrorDialog(activity, result, uiParams)
            CrashlyticsManager.report("transaction error ${result.errorMessage}")
            // The message is mapped to a string resource; a message missing from the map gives
            // null, and then no buttons are added.
            val errorMessageResId = Constants.TRANSACTION_ERROR_MESSAGE_TEXT_MAP[result.errorMessage]
            if (errorMessageResId == R.string.parkings_create_ticket_confirmation_expired_card_web_message_text
                || errorMessageResId == R.string.parkings_create_ticket_confirmation_unknown_alias_web_message_text
            ) {
                dialog.setNegativeButton(android.R.string.no)
                // For expired-card or unknown-alias errors, answering yes starts card registration
                // so the user can buy with a new card.
                dialog.setPositiveButton(android.R.string.yes) { dialog, _ ->
                    proceedToRegisterCard()
                    dialog.dismiss()
                }
            }
            dialog
        } else {
            ParkeonUtils.createErrorDialog(
                activity, result.getErrorMessage(), uiParams.themeColor,
                uiParams.themeColor
            )
        }
        displayDialog(errorDialog)
    }

    /**
     * The parent handler runs first. A card added only for this purchase, whose user declined
     * tokenization, is then dropped.
     */
    override fun absOnConfirmRequestSuccess(confirmation: OrderConfirmation) {
        super.absOnConfirmRequestSuccess(confirmation)
        if (suggestTokenization && !userEnableTokenization) {
            dropLastAddedCreditCard()
        }
        // A null activity counts as finishing, so the rating prompt is skipped when detached.
        if (!(activity?.isFinishing ?: true)) {
            AppRater(activity).ticketBought()
        }
        // A pending order must carry an id, since the waiter is started with it and the !! throws
        // otherwise. The dialog is shown later from onOrderConfirmed.
        if (confirmation.orderStatus == "pending") {
            orderConfirmationWaiter = OrderConfirmationWaiter(this, confirmation.id!!).apply {
                startObservingOrderStatus()
            }
        } else {
            repository.accountRepository.orderConfirmation = confirmation
            showConfirmationDialog()
            val city = confirmation.city
            // Saves the confirmation's city under this key in private preferences; apply writes
            // asynchronously.
            context?.getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, Context.MODE_PRIVATE)
                ?.edit()
                ?.putString("last_park_facility_name", city)
                ?.apply()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only card registration and 3-D Secure results; every other request code goes to
        // the parent.
        when (requestCode) {
            REQUEST_CREDIT_CARD ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    userEnableTokenization = data.getBooleanExtra("com.parkeon-mpp.androidapp.userEnableTokenization", false)
                    // The !! throws if the registration result has no uid extra.
                    paymentAccountUid = data.getStringExtra("com.parkeon-mpp.androidapp.payment_uid")!!
                    // Starts a refresh of the account list. When that refresh answers, the card
                    // with paymentAccountUid is selected and checked for 3-D Secure, while the
                    // lines below select from data already at hand.
                    requestPaymentMethod()
                    if (TextUtils.isEmpty(paymentAccountUid)) {
                        // With an empty uid, the lookup runs over models built from the order's
                        // own payment methods, using the customer id or an empty string when there
                        // is no customer.
                        val paymentMethods = orderConfirmation.paymentMethods.mapTo(ArrayList<PaymentMethodModel>()) {
                            PaymentMethodModel.create(
                                customer?.customerId ?: "", orderConfirmation.parkFacility, orderConfirmation.city,
                                orderConfirmation.currencyCode, it
                            )
                        }
                        selectedPaymentAccount = getPaymentAccountByUid(paymentMethods, paymentAccountUid)
                    } else {
                        // With a uid, the cached repository list is searched, and the previous
                        // selection is kept when no match is found.
                        repository.accountRepository.paymentMethods?.let {
                            getPaymentAccountByUid(it, paymentAccountUid)?.let { paymentModel ->
                                selectedPaymentAccount = paymentModel
                            }
                        }
                    }
                    // Here a 3-D Secure check starts only when the uid is empty; with a uid, the
                    // refreshed-list response starts it instead.
                    selectedPaymentAccount?.takeIf { TextUtils.isEmpty(paymentAccountUid) }?.let {
                        missingTokenCardSelected = true
                        checkThreeDSecure(it)
                    }
                }
            THREE_D_SECURE_REQUEST ->
                when (resultCode) {
                    // The buy button is disabled so the order cannot be sent twice while the order
                    // is fetched again. That answer is handled in the orderConfirmationCall branch
                    // of onSuccessResponse.
                    Activity.RESULT_OK -> {
                        buyTicketButton?.isEnabled = false
                        orderConfirmationCall = Rest.getOrder(orderConfirmation.id).apply {
                            enqueue(this@PaymentSummaryFragment as Callback<OrderConfirmation>)
                            displayProgressDialog()
                        }
                    }
                    // the 3-D Secure page ended with a bank error
                    100 -> {
                        // The button is enabled again so the user can retry after the bank error
                        // message.
                        hideProgressDialog()
                        displayMessage(R.string.parkings_create_ticket_payment_3ds_error)
                        buyTicketButton?.isEnabled = true
                    }
                    else -> super.onActivityResult(requestCode, resultCode, data)
                }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Adds a new card to the order's payment methods only if an equal one is not already there, so
     * repeated callbacks add no duplicates. It records the tokenization choice and marks whether
     * the card is new before the account view is refreshed.
     */
    fun onCCChanged(pms: PaymentMethodModel?, isNewCCAdded: Boolean, enableTokenization: Boolean) {
        if (isNewCCAdded && pms != null) {
            val paymentMethod = PaymentMethod(pms)
            if (!orderConfirmation.paymentMethods.contains(paymentMethod)) {
                orderConfirmation.paymentMethods.add(paymentMethod)
            }
        }
        userEnableTokenization = enableTokenization
        missingTokenCardSelected = isNewCCAdded
        initPaymentAccountView(pms)
    }

    /**
     * The text and ISO string are updated at once, for example 15 gives "PT15M", but the customer
     * is updated only in onSuccessResponse. The patch uses REPLACE when the customer already has
     * an hourly delay and ADD otherwise. Without a customer, nothing is sent.
     */
    override fun onConfirmHourlyReminderDelay(minutes: Int) {
        hourlyReminderMinutes = minutes
        reminderDelayValueView?.text = "$minutes${getString(R.string.parkings_create_ticket_confirmation_minutes_short)}"
        reminderDelay = "PT${minutes}M"
        customer?.let {
            val op = if (it.reminderDelayHourly != null) PatchOperation.REPLACE else PatchOperation.ADD
            hourlyReminderCall = Rest.patchCustomerHourlyReminder(it.login, hourlyReminderMinutes, op).apply {
                enqueue(this@PaymentSummaryFragment as Callback<Void>)
            }
        }
    }

    /**
     * For example, 2 days and 3 hours gives "P2DT3H". As with the hourly delay, REPLACE or ADD
     * depends on whether a long-term delay exists.
     */
    override fun onConfirmLongTermReminderDelay(days: Int, hours: Int) {
        longTermReminderDays = days
        longTermReminderHours = hours
        reminderDelayValueView?.text = "$days${getString(R.string.general_day)} $hours${getString(R.string.general_hour)}"
        reminderDelay = "P${days}DT${hours}H"
        customer?.let {
            val op = if (it.reminderDelayLongTerm != null) PatchOperation.REPLACE else PatchOperation.ADD
            longTermReminderCall = Rest.patchCustomerLongTermReminder(it.login, longTermReminderHours, longTermReminderDays, op).apply {
                enqueue(this@PaymentSummaryFragment as Callback<Void>)
            }
        }
    }

    /**
     * The menu is only created after setHasOptionsMenu(true), which absOnResume calls when FPS
     * payment is available.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.purchase, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Disposing the check stops its result from reaching a destroyed fragment, and stopping the
     * waiter ends the order-status observation.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        orderConfirmationWaiter?.stopObservingOrder()
    }

    override fun onGetOrderRequestError(throwable: Throwable) {
        // HTTP failures are turned into a message by status code; anything else gets the generic
        // failure message.
        if (throwable is HttpException) {
            displayMessage(getApiErrorMessageResID(throwable.code()))
        } else {
            displayFailResponseErrorMessage(throwable)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Only the info item is handled. False lets other handlers process the rest. Without a
        // legal message object, the tap does nothing but is still consumed.
        when (item.itemId) {
            R.id.info_item -> {
                legalInfoMessage?.showExplanationMessage()
                return true
            }

            else -> {
                return false
            }
        }
    }

    /**
     * On timeout the user only sees a pending message; no confirmation dialog or stored
     * confirmation follows.
     */
    override fun onOrderConfirmationTimeout() {
        displayMessage(R.string.payment_pending_message)
    }

    /**
     * The confirmed order arrives as an XML document and is turned into a new confirmation before
     * it replaces the stored one.
     */
    override fun onOrderConfirmed(orderDocument: Document) {
        val conf = OrderConfirmation()
        ExtendOrderConfirmationInitializer().initBusinessObject(conf, orderDocument)
        repository.accountRepository.orderConfirmation = conf
        showConfirmationDialog()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.info_item)
        item?.isVisible = true
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * The parent handler runs first. The branches below then pick the request by identity, and a
     * call that matches none gets no extra handling.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        when (call) {
            hourlyReminderCall -> customer?.updateHourlyDelay(hourlyReminderMinutes)
            longTermReminderCall -> customer?.updateLTTDelay(longTermReminderDays, longTermReminderHours)
            // The 3-D Secure answer carries a source. An XML source is an order confirmation and
            // is parsed and finished at once; any other source is passed to proceedTo3dSecure with
            // the order id.
            threeDSecureCall -> when (val orderConfirmationWrapper = successResponse.body()) {
                is ThreeDSecure -> {
                    if (checkIfXML(orderConfirmationWrapper.source)) {
                        displayProgressDialog()
                        val result = try {
                            ParserXml<OrderConfirmation>().apply { setInitializer(ExtendOrderConfirmationInitializer::class.java) }.parse(OrderConfirmation::class.java,
                                orderConfirmationWrapper.source)!!

                        } catch (e: ParsingException) {
                            // A parse failure becomes an ErrorResult with a fixed message, so it
                            // takes the same path as a failed confirmation.
                            val errorResult = ErrorResult()
                            errorResult.errorMessage = "Error"
                            BkLog.e("AbstractSummaryFragment", "I can't parseOrderConfirmation", e)
                            CrashlyticsManager.report(e)
                            errorResult
                        }
                        if (result is ErrorResult) {
                            absOnConfirmRequestError(result)
                        } else if (result is OrderConfirmation) {
                            absOnConfirmRequestSuccess(result)
                        }
                    } else {
                        proceedTo3dSecure(orderConfirmationWrapper.source, orderConfirmation.id)
                    }
                }
                else -> hideProgressDialog()
            }

            // The order fetched after a successful 3-D Secure step is stored before the follow-up
            // procedure runs; other bodies are ignored.
            orderConfirmationCall -> when (val orderConfirmationWrapper = successResponse.body()) {
                is OrderConfirmation -> {
                    repository.accountRepository.orderConfirmation = orderConfirmationWrapper
                    afterThreeDSecureSuccessProcedure(orderConfirmationWrapper)
                }
            }
            // The safe cast only checks that the body is an ArrayList; element types are not
            // checked. The progress dialog is hidden before the list is cached. The card whose uid
            // came from registration is then selected, marked new and checked for 3-D Secure.
            refreshedPaymentMethodsCall -> successResponse.body()
                ?.let { it as? ArrayList<PaymentMethodModel> } // checking that payment methods are in expected format
                ?.let {
                    hideProgressDialog()
                    repository.accountRepository.paymentMethods = it
                    repository.accountRepository.paymentMethods?.let {
                        getPaymentAccountByUid(it, paymentAccountUid)?.let { paymentModel ->
                            selectedPaymentAccount = paymentModel
                            missingTokenCardSelected = true
                            checkThreeDSecure(paymentModel)
                        }
                    }
                }
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        when (call) {
            // Only failed 3-D Secure calls get the confirmation failure message; all others go to
            // the parent.
            threeDSecureCall -> displayUnSuccessConfirmationMessage(unSuccessResponse)
            else -> super.onUnSuccessResponse(call, unSuccessResponse)
        }
    }

    /**
     * In extension mode, an analytics event is logged once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isExtensionMode) {
            trackEvent(
                getString(R.string.firebase_analytics_categpry_user),
                getString(R.string.firebase_analytics_action_enable_alert_proposal)
            )
        }
    }

    override fun getCurrentParkingStep(): NavigationAbstractFragment.ParkingSteps =
        NavigationAbstractFragment.ParkingSteps.PAYMENT

    /**
     * For this product, the not-start-stop fee shown is the order's service fee.
     */
    override fun getNotStartStopServiceFeeAmount(orderConfirmation: OrderConfirmation): String {
        return orderConfirmation.serviceFeeAmount
    }

    /**
     * The amount text is parsed as a float, for example "2.50" gives 2.5. A null amount gives 0,
     * which absOnBuyButtonClick treats as free. A non-numeric text throws.
     */
    override fun initTotalAmount() {
        totalAmount = orderConfirmation.amount?.toFloat() ?: 0f
    }

    /**
     * FPS needs both the UI setting and the order flag.
     */
    fun isFpsPaymentAvailable(): Boolean {
        return uiParams.isFPSEnabled && orderConfirmation.isFpsActive
    }

    /**
     * Each resume rebuilds the cached payment methods from the order and recomputes the total
     * before anything reads them.
     */
    override fun absOnResume() {
        super.absOnResume()
        repository.accountRepository.paymentMethods = convertPaymentMeans(orderConfirmation)
        initTotalAmount()
        if (isFpsPaymentAvailable()) {
            setHasOptionsMenu(true)
        }
        // A local lazy delegate: the null check evaluates it once, and the !! below reuses the
        // same cached instance. It is only built when the order has both a specific period and its
        // end time.
        val specificPeriodsDialog: SpecificDaysDialog? by lazy {
            context?.let {
                with(orderConfirmation) {
                    if (specificPeriodApplied != null && specificPeriodEndTime != null) {
                        SpecificDaysDialog(
                            it, specificPeriodApplied, specificPeriodEndTime,
                            { _, _ -> if (isFpsPaymentAvailable()) showLegalInfoMessage() }, uiParams
                        )
                    } else {
                        null
                    }
                }
            }
        }
        // When the specific-days dialog is shown, the legal message waits until that dialog's
        // callback. Otherwise it is shown right away when FPS is available.
        if (specificPeriodsDialog != null) {
            displayDialog(specificPeriodsDialog!!)
        } else if (isFpsPaymentAvailable()) {
            showLegalInfoMessage()
        }

        // Local value that shadows the customer property, read from the repository for the
        // analytics events below.
        val customer = repository.accountRepository.currentCustomer

        legalInformationTextView?.let { textView ->
            if (uiParams.isTicketSummaryLegalEnabled) {
                ParkeonUtils.makeTextViewHyperlink(textView)
                UiParamsSetter.applyTextColor(textView, uiParams.warningColor)
                textView.setOnClickListener {
                    trackEvent(
                        getString(R.string.firebase_analytics_categpry_user),
                        getString(R.string.firebase_analytics_action_click_on_legal_button),
                        customer?.customerId
                    )
                    openLegalInformationPopup()
                }
                textView.visibility = View.VISIBLE
            } else {
                if (isFpsPaymentAvailable()) {
                    // Creates a new message object, replacing any one that showLegalInfoMessage
                    // created earlier in this method.
                    legalInfoMessage = LegalInfoMessage(context, view, uiParams)
                    ParkeonUtils.makeTextViewHyperlink(textView)
                    textView.setOnClickListener {
                        trackEvent(
                            getString(R.string.firebase_analytics_categpry_paiement),
                            getString(R.string.firebase_analytics_action_click_on_legal_button),
                            customer?.customerId
                        )
                        legalInfoMessage?.showExplanationMessage()
                    }
                    textView.visibility = View.VISIBLE
                } else
                    textView.visibility = View.GONE
            }
        }
    }

    override fun absPrepareAutoRenewalItem() {
        autoRenewalCheckBox?.let {
            // The box is shown only for renewable long-term products and starts from the order's
            // auto-renewal flag. Its listener only logs analytics events.
            if (orderConfirmation.productType == ProductType.LONG_TERM && orderConfirmation.isRenewable) {
                it.visibility = View.VISIBLE
                it.isChecked = orderConfirmation.isAutoRenewal
                it.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        trackEvent(
                            getString(R.string.firebase_analytics_categpry_user),
                            getString(R.string.firebase_analytics_action_enable_auto_renewal)
                        )
                    } else {
                        trackEvent(
                            getString(R.string.firebase_analytics_categpry_user),
                            getString(R.string.firebase_analytics_action_disable_auto_renewal)
                        )
                    }
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }

    override fun absPrepareConfirmationItem() {
        val confirmationPrice = if (orderConfirmation.confirmationAlertPrice != null) orderConfirmation.confirmationAlertPrice else null
        // Visible only when the order offers a confirmation alert. An empty price is labelled
        // free; otherwise the amount is formatted in the order's currency.
        smsConfirmationCheckBox?.let {
            if (orderConfirmation.confirmationAlertId != null) {
                it.visibility = View.VISIBLE
                if (TextUtils.isEmpty(confirmationPrice)) {
                    it.text = java.lang.String.format(
                        getString(R.string.billing_reminders_fares),
                        getTranslatedString(R.string.parkings_create_ticket_confirmation_sms_transaction_field_label),
                        getTranslatedString(R.string.general_free)
                    )
                } else {
                    it.text = java.lang.String.format(
                        getString(R.string.billing_reminders_fares),
                        getTranslatedString(R.string.parkings_create_ticket_confirmation_sms_transaction_field_label),
                        ParkeonUtils.getFreeOrAmountLabel(activity, confirmationPrice, orderConfirmation.currency)
                    )
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }

    override fun absPrepareReminderItem() {
        val reminderPrice = orderConfirmation.reminderAlertPrice
        // Same rule as the confirmation item, using the reminder alert's id and price with the
        // expiration label.
        smsReminderCheckBox?.let {
            if (orderConfirmation.reminderAlertId != null) {
                it.visibility = View.VISIBLE
                if (TextUtils.isEmpty(reminderPrice)) {
                    it.text = java.lang.String.format(
                        getString(R.string.billing_reminders_fares),
                        getTranslatedString(R.string.parkings_create_ticket_confirmation_sms_expiration_field_label),
                        getTranslatedString(R.string.general_free)
                    )
                } else {
                    it.text = java.lang.String.format(
                        getString(R.string.billing_reminders_fares),
                        getTranslatedString(R.string.parkings_create_ticket_confirmation_sms_expiration_field_label),
                        ParkeonUtils.getFreeOrAmountLabel(activity, reminderPrice, orderConfirmation.currency)
                    )
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }

    override fun absTreatDurations() {
        // Nothing is written when the order has no beginning date. A start-stop order shows its
        // start in the start fields and only the duration, as a short text, in the end time field,
        // with the end date hidden. Any other order shows full from and to dates.
        orderConfirmation.beginningDate?.let { beginningDate ->
            if (orderConfirmation.productType == ProductType.START_STOP) {
                startTimeLayout?.visibility = View.VISIBLE
                displayDate(beginningDate, startDateTextView, startTimeTextView)
                val durationDateHolder = orderConfirmation.paidAndFreeDateHolder
                billingToDateTextView?.visibility = View.GONE
                billingToTimeTextView?.text = DateUtils.getShortNotEmptyDate(context, durationDateHolder)
            } else {
                displayDate(beginningDate, billingFromDateTextView, billingFromTimeTextView)
                displayDate(orderConfirmation.endingDate, billingToDateTextView, billingToTimeTextView)
            }
        }
        // A start-stop order gets no billing duration; instead, the first table column is
        // collapsed and the two spacer rows are shown.
        if (orderConfirmation.productType != ProductType.START_STOP) {
            billingDurationTextView?.text = OrderFormatter.getBillingDuration(
                orderConfirmation.paidAndFreeDateHolder, orderConfirmation.durationDateHolder, context
            )
        } else {
            view?.findViewById<TableLayout>(R.id.summaryTableLayout)?.setColumnCollapsed(0, true)
            view?.findViewById<View>(R.id.firstSummaryTableRowSpace)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.secondSummaryTableRowSpace)?.visibility = View.VISIBLE
        }
    }

    /**
     * The date uses the long-term ticket format, and the time follows the device's 12 or 24 hour
     * setting.
     */
    private fun displayDate(date: Date, dateView: TextView?, timeView: TextView?) {
        dateView?.text = DateUtils.longTermTicketDateFormatDate(context, date)
        timeView?.text = DateUtils.formatDate(date, false, DateFormat.is24HourFormat(context))
    }

    override fun absUpdateAmountLabels() {
        buyWithLinearLayout?.let {
            // The buy-with section needs the payment-visibility setting and either a positive
            // total or an e-purse order; a free order paid otherwise hides it.
            if (uiParams.isPaymentVisibilityEnabled) {
                if (totalAmount > 0 || isEPurse) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            } else {
                it.visibility = View.GONE
            }
        }
        billingFaresTextView?.let {
            it.text = ParkeonUtils.getFormattedOrFreeAmount(context, totalAmount, orderConfirmation.currency)
            it.setTextColor(
                if (forfeitTariffSelected)
                    uiParams.warningColor
                else
                    ResourcesCompat.getColor(resources, android.R.color.black, null)
            )
        }
        initParkingFeeField()
    }

    /**
     * Returns without touching the layout when there is no current customer or customer settings
     * object. MINIPARK, VARIOFLEX and START_STOP always hide it. Push reminders show an editable
     * delay. Otherwise the row links to the notification settings.
     */
    override fun updateReminderLayout() {
        val currentCustomer = repository.accountRepository.currentCustomer ?: return
        val mpp = currentCustomer.mpp ?: return
        // do not display the reminder layout for minipark, varioflex or start-stop parkings
        if (orderConfirmation.productType == ProductType.MINIPARK || orderConfirmation.productType == ProductType.VARIOFLEX || orderConfirmation.productType == ProductType.START_STOP) {
            reminderPeriodLayout?.visibility = View.GONE
        } else {
            reminderPeriodLayout?.visibility = View.VISIBLE
            if (mpp.isReminderPush) {
                reminderTextView?.text = getTranslatedString(R.string.my_account_notifications_delay_header)
                reminderTextView?.setCompoundDrawablesWithIntrinsicBounds(
                    AppCompatResources.getDrawable(requireContext(), R.drawable.ic_reminder), null, null, null)

                // A bookmarked delay wins over the customer's. For long-term products, a delay
                // with days uses the short mode. More than one hour uses the plural hour label,
                // and 0 or 1 hour the singular. Other products show hours and minutes when there
                // is an hour part, otherwise the short mode.
                if (bookmark != null && !bookmark?.reminderDelay.isNullOrEmpty()) {
                    reminderDelay = bookmark?.reminderDelay ?: ""
                    val delay = IsoUtils.formatDate(reminderDelay)
                    reminderDelayValueView?.apply {
                        text = if (orderConfirmation.productType == ProductType.LONG_TERM) {
                            when {
                                delay.day > 0 -> delay.getShortMode(activity)
                                delay.hour > 1 -> "${delay.hour}${getString(R.string.parkings_history_details_hours_label)}"
                                else -> "${delay.hour}${getString(R.string.parkings_history_details_hour_label)}"
                            }
                        } else {
                            when {
                                delay.hour > 0 -> delay.getHourMinuteDisplayDuration(activity)
                                else -> delay.getShortMode(activity)
                            }
                        }
                    }
                } else {
                    // Hours appear in the text only when non-zero but are always in the ISO
                    // string, for example 2 days and 0 hours shows the day label only and sends
                    // "P2DT0H".
                    if (orderConfirmation.productType == ProductType.LONG_TERM) {
                        reminderDelayValueView?.apply {
                            if (reminderHours != 0) {
                                text = "$reminderDays${getTranslatedString(R.string.general_day)} $reminderHours${getTranslatedString(R.string.general_hour)}"
                            } else {
                                text = "$reminderDays${getTranslatedString(R.string.general_day)}"
                            }
                        }
                        reminderDelay = "P${reminderDays}DT${reminderHours}H"
                    } else {
                        // The minute part alone is used when it is non-zero and there is no hour part.
                        // Otherwise the whole delay is converted to minutes, e.g. 1 h 30 gives 90,
                        // and 1 h 00 gives 60.
                        val delay = if (reminderMinutes > 0 && (customer?.reminderDelayHourly?.hour ?: 0) == 0) {
                            reminderMinutes
                        } else {
                            val reminderDelayHourly = customer?.reminderDelayHourly
                            if (reminderDelayHourly != null) {
                                if (reminderDelayHourly.hour > 0) {
                                    reminderDelayHourly.hour * 60 + reminderDelayHourly.minute
                                } else {
                                    reminderDelayHourly.minute
                                }
                            } else {
                                // default reminder delay in minutes
                                5
                            }
                        }
                        reminderDelayValueView?.text = "$delay${getTranslatedString(R.string.parkings_create_ticket_confirmation_minutes_short)}"
                        reminderDelay = "PT${delay}M"
                    }
                }
                // Tapping opens the long-term or hourly picker according to the product type.
                reminderPeriodLayout?.setOnClickListener {
                    trackEvent(
                        getString(R.string.firebase_analytics_categpry_user),
                        getString(R.string.firebase_analytics_action_click_on_reminder_edit_button)
                    )
                    when (orderConfirmation.productType) {
                        ProductType.LONG_TERM -> onReminderDelayLongTermClicked()
                        else -> onReminderDelayHourlyClicked()
                    }
                }
            } else {
                // With push reminders off, tapping goes to the notifications tab and the delay
                // text is cleared. reminderDelay keeps whatever value it had.
                reminderPeriodLayout?.setOnClickListener {
                    trackEvent(
                        getString(R.string.firebase_analytics_categpry_align_reminder),
                        getString(R.string.firebase_analytics_action_click_go_reminders_my_account)
                    )
                    navigate(UserProfileFragment.Tab.NOTIFICATIONS)
                }
                reminderTextView?.text =
                    getTranslatedString(R.string.parking_purchase_notifications_disabled_message_label)
                reminderTextView?.setCompoundDrawablesWithIntrinsicBounds(
                    AppCompatResources.getDrawable(requireContext(), R.drawable.ic_reminder), null, null, null)
                reminderDelayValueView?.text = ""

            }
        }
    }

    /**
     * Preloads the minutes picker with the customer's current minutes under the "minutes picked"
     * key; without an activity nothing happens.
     */
    fun onReminderDelayHourlyClicked() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        val dialog = MinutesPickerDialog()
        dialog.arguments = Bundle().apply {
            putInt("minutes picked", reminderMinutes)
        }
        dialog.show(fragmentManager, "TIME_MINUTES")
    }

    /**
     * Preloads the picker with the customer's current hours and days.
     */
    fun onReminderDelayLongTermClicked() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        val dialog = HoursDaysPickerDialog()
        dialog.arguments = Bundle().apply {
            putInt("hours picked", reminderHours)
            putInt("days picked", reminderDays)
        }
        dialog.show(fragmentManager, "TIME_DATES")
    }

    fun openLegalInformationPopup() {
        displayDialog(LegalInformationPopup(context, uiParams.themeColor, uiParams.themeColor))
    }

    /**
     * A box is hidden when the customer's profile already sends that SMS, and shown when the order
     * carries the matching alert element. Its checked state still mirrors the profile, so a hidden
     * box can be checked, and absOnBuyButtonClick then keeps the alert. The shared listener only
     * logs when a box is checked.
     */
    override fun absUpdateSMSVisibility() {
        val currentCustomer = repository.accountRepository.currentCustomer
        val listener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            when {
                isChecked ->
                    trackEvent(
                        getString(R.string.firebase_analytics_categpry_user),
                        getString(R.string.firebase_analytics_action_enable_alert_proposal)
                    )
            }
        }
        smsConfirmationCheckBox?.let { checkBox ->
            if (currentCustomer != null && currentCustomer.mpp?.isAckAfterPaymentsSMS == true) {
                checkBox.visibility = View.GONE
            } else {
                if (orderConfirmation.confirmationAlertElement != null) {
                    checkBox.visibility = View.VISIBLE
                }
            }

            if (orderConfirmation.confirmationAlertElement != null) {
                checkBox.isChecked = currentCustomer?.mpp?.isAckAfterPaymentsSMS == true
            }
            checkBox.setOnCheckedChangeListener(listener)
        }
        smsReminderCheckBox?.let { checkBox ->
            when {
                currentCustomer != null && currentCustomer.mpp?.isReminderSMS == true -> checkBox.visibility = View.GONE
                orderConfirmation.reminderAlertElement != null -> checkBox.visibility = View.VISIBLE
            }

            if (orderConfirmation.reminderAlertElement != null) {
                checkBox.isChecked = currentCustomer?.mpp?.isReminderSMS == true
            }
            checkBox.setOnCheckedChangeListener(listener)
        }
    }

    override fun absOnBuyButtonClick() {
        // Alerts are rebuilt on every buy press: the proposal is always removed, and each SMS
        // alert is added only when its box is checked and the order offers it, or removed
        // otherwise.
        orderConfirmation.removeAlertProposal()

        if (smsReminderCheckBox != null && smsReminderCheckBox!!.isChecked && orderConfirmation.reminderAlertElement != null) {
            orderConfirmation.reminderAlertElement = alerts?.addId(orderConfirmation.reminderAlertId)
        } else {
            orderConfirmation.removeReminderAlert()
        }
        if (smsConfirmationCheckBox != null && smsConfirmationCheckBox!!.isChecked && orderConfirmation.confirmationAlertId != null) {
            orderConfirmation.confirmationAlertElement = alerts?.addId(orderConfirmation.confirmationAlertId)
        } else {
            orderConfirmation.removeConfirmationAlert()
        }
        // The reminder delay chosen on this screen is written into the order just before it is
        // sent.
        orderConfirmation.reminderDelay = reminderDelay
        val selectedAccount = selectedPaymentAccount
        // A free order, with a total of exactly 0, is confirmed without a payment account.
        if (totalAmount == 0f) {
            performDefaultOrderConfirmation()
        } else {
            // Employees skip 3-D Secure and card registration: with an account they confirm
            // directly, without one they use the default confirmation. Other customers go through
            // the 3-D Secure check, or register a card when none is selected.
            val isEmployeeAccount = customer?.category == CustomerCategory.EMPLOYEE
            if (selectedAccount != null) {
                when {
                    isEmployeeAccount ->
                        performOrderConfirmationCall(
                            orderConfirmation, alerts,
                            suggestTokenization, userEnableTokenization,
                            isForceAntiDuplicate, selectedAccount
                        )
                    else -> checkThreeDSecure(selectedAccount)
                }
            } else {
                when {
                    isEmployeeAccount -> performDefaultOrderConfirmation()
                    else -> proceedToRegisterCard()
                }
            }
        }
    }

    /**
     * The checker runs on an IO thread and its answer is handled on the main thread. True goes
     * through checkSystemProvider; false confirms the order directly. With a null uid, neither
     * call is made.
     */
    private fun checkThreeDSecure(selectedAccount: PaymentMethodModel) {
        displayProgressDialog()
        disposable = Single.just(selectedAccount)
            .map { ThreeDSecureChecker(orderConfirmation.paymentMethods, selectedAccount, missingTokenCardSelected).shouldUse3dSecure() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it) {
                    selectedAccount.uid?.apply {
                        checkSystemProvider(
                            orderConfirmation, alerts, suggestTokenization, userEnableTokenization,
                            isForceAntiDuplicate, selectedAccount
                        )
                    }
                } else {
                    selectedAccount.uid?.apply {
                        performOrderConfirmationCall(
                            orderConfirmation, alerts, suggestTokenization, userEnableTokenization,
                            isForceAntiDuplicate, selectedAccount
                        )
                    }
                }
            }, { throwable ->
                when (throwable) {
                    is HttpException -> getApiErrorMessageResID(throwable.code())
                    else -> displayFailResponseErrorMessage(throwable)
                }
            })
    }

    /**
     * Confirms the order without passing a payment account.
     */
    private fun performDefaultOrderConfirmation() {
        performOrderConfirmationCall(
            orderConfirmation, alerts, suggestTokenization, userEnableTokenization,
            isForceAntiDuplicate
        )
    }

    /**
     * Displays the confirmation dialog matching the operator, the product type and the UI settings.
     */
    private fun showConfirmationDialog() {
        hideProgressDialog()
        val orderConfirmation = orderConfirmation
        // The dialogs get the inverse of bookmark presence as a flag; the details dialog also gets
        // the presence itself.
        val isBookmarkAvailable = bookmark != null
        (activity as AbstractActivity?)?.let {
            when {
                // The order of the checks matters: the operator theme wins over the product type,
                // and a start-stop order wins over the UI setting. Only the details dialog uses
                // the Extend session type, and only in extension mode.
                InterParkingOperator.getByName(orderConfirmation.getConfirmationTheme()) == InterParkingOperator.THINPARK ->
                    ThinParkConfirmationDialog(
                        it, orderConfirmation, !isBookmarkAvailable,
                        BaseConfirmationDialog.SessionType.Create
                    )
                orderConfirmation.productType == ProductType.START_STOP ->
                    StartConfirmationDialog(
                        it, orderConfirmation, !isBookmarkAvailable
                    )
                uiParams.isConfirmationDetailsDirectlyEnabled ->
                    ConfirmationDetailsDialog(
                        it, orderConfirmation,
                        if (isExtensionMode) BaseConfirmationDialog.SessionType.Extend else BaseConfirmationDialog.SessionType.Create,
                        !isBookmarkAvailable, isBookmarkAvailable
                    )
                else ->
                    ConfirmationAlertDialog(
                        it, orderConfirmation, BaseConfirmationDialog.SessionType.Create,
                        !isBookmarkAvailable
                    )
            }
        }?.apply { displayDialog(this) }
    }

    /**
     * Creates the message once and lets it decide whether to show itself; later calls do nothing
     * while the object exists.
     */
    fun showLegalInfoMessage() {
        if (legalInfoMessage == null) {
            legalInfoMessage = LegalInfoMessage(context, view, uiParams)
            legalInfoMessage?.showMessageIfItNeedShowAutomatically()
        }
    }

    /**
     * Needs both a current customer and a context; otherwise no refresh starts and no progress
     * dialog appears. The answer is handled in the refreshedPaymentMethodsCall branch of
     * onSuccessResponse.
     */
    protected fun requestPaymentMethod() {
        val customer = repository.accountRepository.currentCustomer
        val context = context
        if (customer != null && context != null) {
            displayProgressDialog()
            refreshedPaymentMethodsCall = Rest.getPaymentAccountList(customer.login, null, null).apply { enqueue(this@PaymentSummaryFragment as Callback<List<PaymentMethodModel>>) }
        }
    }

    override fun treatProductType(orderConfirmation: OrderConfirmation) {
        orderConfirmation.productType?.let {
            when (it) {
                // MINIPARK and VARIOFLEX both hide the reminder row and log the same analytics
                // label.
                ProductType.MINIPARK -> {
                    reminderPeriodLayout?.visibility = View.GONE
                    trackEvent(
                        getString(R.string.stats_category_conditioned_feature),
                        getString(R.string.stats_action_perform),
                        getString(R.string.stats_label_minipark),
                        null
                    )
                }
                ProductType.VARIOFLEX -> {
                    reminderPeriodLayout?.visibility = View.GONE
                    trackEvent(
                        getString(R.string.stats_category_conditioned_feature),
                        getString(R.string.stats_action_perform),
                        getString(R.string.stats_label_minipark),
                        null
                    )
                }
                // A start-stop order relabels the summary cells as minimum and maximum duration
                // and cost, and turns the buy button into a start button.
                ProductType.START_STOP -> {
                    setSummaryTableCellsTitleText(
                        R.string.parking_start_ticket_min_duration_label_title,
                        R.string.parking_start_ticket_max_duration_label_title,
                        R.string.parking_start_ticket_min_cost_label_title,
                        R.string.parking_start_ticket_max_cost_label_title
                    )
                    (activity as? AbstractActivity)?.let { abstractActivity ->
                        buyTicketButton?.text = abstractActivity.getTranslatedText(R.string.general_start)
                    }
                }
                ProductType.TICKET -> {
                    fillTicketDetailField(productTicketDetailsField, orderConfirmation.productName)
                }
                else -> {
                }
            }
        }
        // Runs for every product, including those with no product type, picking the table icons
        // from the product type and car category.
        setSummaryTableCellsTitleIcons(resHelper.getIconIdsForTable(orderConfirmation.productType, orderConfirmation.car?.category))
    }

    /**
     * Sends the order for 3-D Secure with details of the device: locale language, screen size,
     * time zone offset and zone id. rawOffset is in milliseconds and excludes daylight saving, so
     * a zone at UTC+1 sends 60 even in summer.
     */
    override fun perform3DSecureCall(id: String) {
        threeDSecureCall = Rest.orderConfirmation3DSecureCall(
            orderConfirmation, isForceAntiDuplicate, id,
            userEnableTokenization, "*/*",
            32, true, Locale.getDefault().displayLanguage,
            ParkeonUtils.getScreenHeight(context), ParkeonUtils.getScreenWidth(context),
            TimeUnit.MINUTES.convert(TimeZone.getDefault().rawOffset.toLong(), TimeUnit.MILLISECONDS).toInt(),
            TimeZone.getDefault().id, getTranslatedString(R.string.general_app_name)
        )
        // The progress dialog is shown before enqueueing; the answer is handled in the
        // threeDSecureCall branches of both response handlers.
        threeDSecureCall?.apply {
            displayProgressDialog()
            enqueue(this@PaymentSummaryFragment as Callback<ThreeDSecure>)
        }
    }

    /**
     * ARG_BOOKMARK is read from the activity intent and the forfeit key from the fragment
     * arguments. The two request codes match the results handled in onActivityResult.
     */
    companion object {
        const val ARG_BOOKMARK = "_arg_bookmark"
        const val FORFEIT_TARIFF_SELECTED_BOOLEAN_BUNDLE_KEY = "forfeit tariff selected"
        private const val REQUEST_CREDIT_CARD = Constants.RequestCode.FIRST_PAYMENT_ACCOUNT_CREATION
        private const val THREE_D_SECURE_REQUEST = Constants.RequestCode.THREEDSECURE_CODE
    }
}
