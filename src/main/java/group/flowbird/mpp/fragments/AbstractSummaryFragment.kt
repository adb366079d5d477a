/*
 * Shows the summary of a pending order before payment and sends its confirmation. Views are looked
 * up lazily through small provider classes that search the fragment's view by id. onViewCreated
 * wires the payment block and the buy button; once the account repository holds an order, onResume
 * fills the detail fields, runs the subclass hooks for durations and SMS options, picks the
 * payment account and computes the total. The buy button either scrolls down, checks the ePurse
 * balance (offering a top-up), or calls the subclass's buy action. Confirmation and account-reload
 * requests use the fragment itself as the Retrofit callback, and onResponse and onSuccessResponse
 * tell them apart by comparing each answer's call with the stored call.
 */
package group.flowbird.mpp.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CreditCardRegistrationActivity
import group.flowbird.mpp.activities.PaymentMethodsActivity
import group.flowbird.mpp.activities.ThreeDSecureWebViewActivity
import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.dialogs.BaseConfirmationDialog
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.OriginScreen
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.features.ePurse.interfaces.EPursePurchaseViewInterface
import group.flowbird.mpp.features.ePurse.interfaces.TopUpViewInterface
import group.flowbird.mpp.fragments.payment.AbstractPaymentFragment
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.initializers.ErrorInitializerString
import group.flowbird.mpp.model.ErrorResult
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.model.order.Alert
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.payment.PaymentMeansProvider
import group.flowbird.mpp.rest.OrderConfirmationErrorMessagesProvider
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.InitUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.AbstractSummaryFragmentSetter
import io.reactivex.subjects.PublishSubject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no order of its own: every read of orderConfirmation goes back to the account repository,
 * so a confirmation stored later is seen on the next read.
 */
abstract class AbstractSummaryFragment: NavigationAbstractFragment() {

    /**
     * The order being summed up, as the repository holds it: the one created before this screen,
     * then the confirmed one once a confirmation is stored.
     */
    val orderConfirmation: OrderConfirmation
        get() = repository.accountRepository.orderConfirmation!!

    /**
     * Inflated by onCreateView and may be overridden. Every provider below searches whatever this
     * layout contains, and gives null for an id the layout lacks.
     */
    protected open val fragmentResId: Int = R.layout.billing
    /**
     * Label that initParkingFeeField shows for orders that are not start-stop.
     */
    protected abstract val notStartStopFeeTitleStringResId: Int

    /**
     * Read from the repository on every access. When it is null, requestPaymentMethods sends
     * nothing and convertPaymentMeans uses an empty customer id.
     */
    protected val customer: CustomerModel?
        get() = repository.accountRepository.currentCustomer

    /**
     * The SMS alerts sent with the confirmation, built from the newalerts.xml template.
     */
    protected val alerts: Alert? by lazy { InitUtils.initEmptyAlert(requireContext()) }

    /**
     * True when the arguments carry the extend-data key, whatever its value. False when there are
     * no arguments.
     */
    protected val isExtensionMode: Boolean
        get() = arguments?.containsKey(Constants.BundleKey.ORDER_EXTEND_DATA) == true
    /**
     * False when the flag or the arguments are missing.
     */
    protected val isForceAntiDuplicate: Boolean
        get() = arguments?.getBoolean(Constants.BundleKey.FORCE_ANTIDUPLICATE, false) ?: false
    protected val suggestTokenization: Boolean
        get() = orderConfirmation.isSuggestTokenization
    /**
     * Passed unchanged into the confirmation request. It starts enabled, and subclasses may change
     * it.
     */
    protected var userEnableTokenization = true

    /**
     * Rebuilt by updateTotalAmount: the subclass's initTotalAmount sets the base, then the prices
     * of ticked SMS alerts are added. EPursePurchaseListener compares it with the ePurse balance.
     */
    var totalAmount = 0f
    /**
     * Set only by initPaymentAccountView. Its uid is what setInitialPaymentMethod and the account
     * reload use to pick the same account again.
     */
    var selectedPaymentAccount: PaymentMethodModel? = null
    val isEPurse: Boolean
        get() = selectedPaymentAccount?.isEPurse() == true
    val ePurseAccount: PaymentMethodModel?
        get() = if (isEPurse) selectedPaymentAccount else null
    /**
     * Built once per fragment. It reaches the fragment through TopUpFragmentRef.
     */
    val topUpViewInterface: TopUpViewInterface by lazy { TopUpListener(TopUpFragmentRef(this)) }

    protected var confirmationDialog: BaseConfirmationDialog? = null
    protected var paymentMeansViewInitializer: PaymentMeansViewInitializer? = null

    val scrollView: ScrollView?
        get() = view as? ScrollView
    /**
     * Each lazy lookup runs once, on first access, and its result is cached for the fragment's
     * lifetime, null included. These views should therefore first be read after the view exists.
     */
    val paymentMeansContainer: ViewGroup? by lazy(PaymentMeansContainerProvider(this))
    protected val buyWithLinearLayout: View? by lazy(BuyWithLayoutProvider(this))
    protected val buyTicketButton: Button? by lazy { view?.findViewById<Button>(R.id.buyTicketButton) }
    private val bankingCardLayout: ViewGroup? by lazy(BankingCardLayoutProvider(this))
    private val emptyPaymentLayout: View? by lazy(EmptyPaymentLayoutProvider(this))
    private val carTicketDetailsField: DetailField? by lazy(CarDetailsFieldProvider(this))
    private val redeemCodeDetailsField: DetailField? by lazy(RedeemCodeFieldProvider(this))
    private val userTicketDetailsField: DetailField? by lazy(UserDetailsFieldProvider(this))
    private val locationTicketDetailsField: DetailField? by lazy(LocationDetailsFieldProvider(this))
    private val varioflexDetailsField: DetailField? by lazy(VarioflexDetailsFieldProvider(this))
    private val billingFromTitleTextView: TextView? by lazy(BillingFromTitleProvider(this))
    private val billingToTitleTextView: TextView? by lazy(BillingToTitleProvider(this))
    private val paidDurationTitleTextView: TextView? by lazy(PaidDurationTitleProvider(this))
    private val billingFaresTitleTextView: TextView? by lazy(BillingFaresTitleProvider(this))
    private val freeTimeTextView: TextView? by lazy(FreeTimeTextProvider(this))
    private val varioflexWarningTextView: TextView? by lazy(VarioflexWarningProvider(this))
    private val includingParkingPriceTextView: TextView? by lazy(IncludingParkingPriceTextProvider(this))
    private val smsConfirmationBox: CheckBox? by lazy(SmsConfirmationBoxProvider(this))
    private val smsReminderBox: CheckBox? by lazy(SmsReminderBoxProvider(this))
    private val autoRenewalBox: CheckBox? by lazy(AutoRenewalBoxProvider(this))

    /**
     * Stored so that onResponse can recognise the confirmation answer by identity.
     */
    private var orderConfirmCall: Call<OrderConfirmation>? = null
    /**
     * Stored so that onSuccessResponse can recognise the account-list answer by identity.
     */
    private var paymentMethodsCall: Call<List<PaymentMethodModel>>? = null

    abstract fun absOnBuyButtonClick()
    protected abstract fun absOnConfirmRequestError(result: Any)
    protected abstract fun absPrepareAutoRenewalItem()
    protected abstract fun absPrepareConfirmationItem()
    protected abstract fun absPrepareReminderItem()
    protected abstract fun absTreatDurations()
    protected abstract fun absUpdateAmountLabels()
    protected abstract fun absUpdateSMSVisibility()
    abstract fun updateReminderLayout()
    protected abstract fun treatProductType(orderConfirmation: OrderConfirmation)
    protected abstract fun perform3DSecureCall(id: String)
    protected abstract fun getNotStartStopServiceFeeAmount(orderConfirmation: OrderConfirmation): String
    protected abstract fun initTotalAmount()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(fragmentResId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The initializer exists only when the layout has the payment container. Without it,
        // initPaymentAccountView shows the container but draws nothing into it.
        paymentMeansContainer?.let { paymentMeansViewInitializer = PaymentMeansViewInitializer(it, uiParams, false) }
        // Run now and once more after the first layout pass, because child heights are zero before
        // layout and the scroll test would say there is nothing below.
        initScrollDownBtnState()
        paymentMeansContainer?.setOnClickListener(PaymentMeansClickListener(this))
        // The empty-payment placeholder leads straight to card registration.
        emptyPaymentLayout?.setOnClickListener { proceedToRegisterCard() }
        scrollView?.let {
            // This listener removes itself on its first layout change, so it recomputes the buy
            // button state exactly once.
            it.addOnLayoutChangeListener(ScrollLayoutChangeListener(it, this))
            it.viewTreeObserver.addOnScrollChangedListener(ScrollChangedListener(this))
        }
    }

    override fun onResume() {
        super.onResume()
        // Nothing to sum up without an order, e.g. after the process was restarted.
        if (repository.accountRepository.orderConfirmation == null || view == null) return
        // The order matters. The subclass first sets amounts and SMS visibility; updateTotalAmount
        // then reads the boxes' visibility to decide which alert prices count.
        absOnResume()
        // Each box gets its own listener kind: 0 reminder, 1 confirmation, 2 auto-renewal. On the
        // first resume these are attached after the prepare hooks have set the boxes, so that
        // initial state fires no listener.
        smsReminderBox?.setOnCheckedChangeListener(SummaryClickListener(0, this))
        smsConfirmationBox?.setOnCheckedChangeListener(SummaryClickListener(1, this))
        autoRenewalBox?.setOnCheckedChangeListener(SummaryClickListener(2, this))
        absUpdatePaymentCardSection()
        updateTotalAmount()
        // Runs after every view has been filled and the total computed.
        AbstractSummaryFragmentSetter().setParams(this, uiParams)
    }

    /**
     * Fills the screen from the order. Subclasses add their own parts after calling it.
     */
    protected open fun absOnResume() {
        fillDetailFields()
        // The subclass hooks run after the common detail fields, in this fixed order, on every
        // resume.
        treatProductType(orderConfirmation)
        absTreatDurations()
        absPrepareAutoRenewalItem()
        absPrepareConfirmationItem()
        absPrepareReminderItem()
        absUpdateSMSVisibility()
        updateReminderLayout()
    }

    private fun fillDetailFields() {
        val order = orderConfirmation
        // The car field shows the vehicle label and an icon picked from the product type and
        // vehicle category. Without a car the field is left as it was.
        carTicketDetailsField?.let { field ->
            order.car?.let {
                field.setText(it.displayLabel)
                field.setLeftImage(resHelper.getVehicleIconId(order.productType, it.category))
            }
        }
        locationTicketDetailsField?.let { field ->
            val area = order.area
            // With an area, the city and the area label (or the zone number) are joined and
            // trimmed: city "Lyon" with zone "12" gives "Lyon 12", and no city with label "North"
            // gives "North". Without an area the city alone is shown, which may be null.
            field.setText(if (area != null) "${order.city ?: ""} ${area.label ?: area.zoneNumber ?: ""}".trim() else order.city)
        }
        userTicketDetailsField?.let { field ->
            field.visibility = if (order.productName.isNullOrEmpty() || order.productType != ProductType.LONG_TERM) View.GONE else View.VISIBLE
            field.setText(order.productName)
        }
        redeemCodeDetailsField?.let { field ->
            field.visibility = if (order.redeemCode.isNullOrEmpty()) View.GONE else View.VISIBLE
            field.setText(order.redeemCode)
        }
        val isVarioflex = order.productType == ProductType.VARIOFLEX
        varioflexDetailsField?.let { field ->
            field.visibility = if (isVarioflex) View.VISIBLE else View.GONE
            field.setText(order.ticketId)
        }
        varioflexWarningTextView?.visibility = if (isVarioflex) View.VISIBLE else View.GONE
        freeTimeTextView?.let { textView ->
            val freeTime = order.freeDateHolder
            // A null holder and an empty holder both hide the line.
            if (freeTime != null && !freeTime.isEmpty) {
                // The format receives two values: the translated free-time hint and the short
                // date.
                textView.text = String.format(getString(R.string.billing_freetime),
                    getTranslatedString(R.string.parkings_create_ticket_confirmation_freetime_hint), DateUtils.getShortNotEmptyDate(context, freeTime))
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * A null field is skipped. Null or empty text hides the field, though the text is still set.
     */
    protected fun fillTicketDetailField(field: DetailField?, text: String?) {
        field?.let {
            it.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            it.setText(text)
        }
    }

    /**
     * The total of the order, plus the price of each SMS alert ticked.
     */
    fun updateTotalAmount() {
        initTotalAmount()
        // A box counts only when it is both ticked and visible, so a ticked box hidden by
        // absUpdateSMSVisibility adds nothing.
        if (smsReminderBox?.isChecked == true && smsReminderBox?.visibility == View.VISIBLE) {
            // A price that does not parse adds 0. For example, base 2.5 with reminder "0.30" and
            // confirmation "abc", both ticked and visible, gives 2.8.
            totalAmount += orderConfirmation.reminderAlertPrice?.toFloatOrNull() ?: 0f
        }
        if (smsConfirmationBox?.isChecked == true && smsConfirmationBox?.visibility == View.VISIBLE) {
            totalAmount += orderConfirmation.confirmationAlertPrice?.toFloatOrNull() ?: 0f
        }
        // Labels are refreshed from the newly computed totalAmount.
        absUpdateAmountLabels()
    }

    protected fun setSummaryTableCellsTitleText(@StringRes fromResId: Int, @StringRes toResId: Int, @StringRes durationResId: Int, @StringRes faresResId: Int) {
        billingFromTitleTextView?.text = getTranslatedString(fromResId)
        billingToTitleTextView?.text = getTranslatedString(toResId)
        paidDurationTitleTextView?.text = getTranslatedString(durationResId)
        billingFaresTitleTextView?.text = getTranslatedString(faresResId)
    }

    /**
     * The four ids go, in order, to the from, to, duration and fares titles.
     */
    protected fun setSummaryTableCellsTitleIcons(iconIds: Array<Int>) {
        // Position decides the target: ids past the fourth are ignored, and a shorter array leaves
        // the remaining titles untouched. Each id is set as the left drawable, and the top, right
        // and bottom drawables are cleared.
        listOf(billingFromTitleTextView, billingToTitleTextView, paidDurationTitleTextView, billingFaresTitleTextView)
            .forEachIndexed { index, textView ->
                iconIds.getOrNull(index)?.let { textView?.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
            }
    }

    /**
     * Start-stop orders mention the parking price included, the others the fee the subclass names.
     */
    protected fun initParkingFeeField() {
        // Nothing happens when the layout has no such text view.
        val textView = includingParkingPriceTextView ?: return
        val isStartStop = orderConfirmation.productType == ProductType.START_STOP
        // Start-stop orders read parkingAmount; other orders ask the subclass. A missing,
        // unparseable or zero amount hides the line, while "1.50" shows the title followed by the
        // formatted amount in the order's currency.
        val amount = (if (isStartStop) orderConfirmation.parkingAmount else getNotStartStopServiceFeeAmount(orderConfirmation))?.toFloatOrNull()
        if (amount == null || amount == 0f) {
            textView.visibility = View.GONE
        } else {
            val title = getTranslatedString(if (isStartStop) R.string.parkings_create_ticket_confirmation_including_parking_message_text else notStartStopFeeTitleStringResId)
            textView.text = "$title ${ParkeonUtils.getFormattedOrFreeAmount(context, amount, orderConfirmation.currency)}"
            textView.visibility = View.VISIBLE
        }
    }

    protected open fun absUpdatePaymentCardSection() {
        // By default the accounts come from the repository's cached list.
        setInitialPaymentMethod(repository.accountRepository.paymentMethods)
    }

    /**
     * Selects the account the order is paid with: the one already chosen, else the provider's
     * pick among the order's payment methods. Employees pay without choosing one.
     */
    protected open fun setInitialPaymentMethod(paymentMethods: List<PaymentMethodModel?>?) {
        // For employees the whole buy-with block is hidden and selectedPaymentAccount is left as
        // it was.
        if (customer?.category == CustomerCategory.EMPLOYEE) {
            buyWithLinearLayout?.visibility = View.GONE
            return
        }
        val accounts = paymentMethods?.filterNotNull() ?: emptyList()
        // An earlier choice wins only while its uid is still among the accounts. Otherwise the
        // provider picks from the order's payment methods, taking into account whether ePurse is
        // enabled. A null pick shows the empty-payment layout.
        val selected = selectedPaymentAccount?.uid?.let { uid -> accounts.firstOrNull { it.uid == uid } }
            ?: PaymentMeansProvider(accounts).getActualPaymentAccount(orderConfirmation.paymentMethods, uiParams.isEPurseEnabled)
        initPaymentAccountView(selected)
    }

    protected fun initPaymentAccountView(paymentMethod: PaymentMethodModel?) {
        // Recorded before the views change, so a null is stored too and isEPurse turns false.
        selectedPaymentAccount = paymentMethod
        if (paymentMethod != null) {
            // The account is drawn with the theme colour from uiParams.
            paymentMeansViewInitializer?.initView(paymentMethod, true, null, false, true, uiParams.themeColor)
            paymentMeansContainer?.visibility = View.VISIBLE
            emptyPaymentLayout?.visibility = View.GONE
        } else {
            paymentMeansContainer?.visibility = View.GONE
            emptyPaymentLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * The order's payment methods as accounts of the current customer.
     */
    protected fun convertPaymentMeans(orderConfirmation: OrderConfirmation): ArrayList<PaymentMethodModel> =
        (orderConfirmation.paymentMethods ?: emptyList<PaymentMethod>()).mapTo(ArrayList()) {
            PaymentMethodModel.create(customer?.customerId ?: "", orderConfirmation.parkFacility, orderConfirmation.city,
                orderConfirmation.currencyCode, it)
        }

    /**
     * Returns the first match. A null uid matches accounts whose uid is also null.
     */
    protected fun getPaymentAccountByUid(paymentAccounts: List<PaymentMethodModel>, uid: String?): PaymentMethodModel? =
        paymentAccounts.firstOrNull { it.uid == uid }

    /**
     * Drops the card registered for this purchase only, the last one of the cached accounts.
     */
    protected fun dropLastAddedCreditCard() {
        val paymentMethods = repository.accountRepository.paymentMethods
        // Removes the last element in place from the repository's own list. A null or empty list
        // is left alone.
        if (!paymentMethods.isNullOrEmpty()) paymentMethods.removeAt(paymentMethods.size - 1)
    }

    /**
     * Sends the confirmation; the answer arrives in absOnConfirmRequestSuccess or
     * absOnConfirmRequestError.
     */
    protected fun performOrderConfirmationCall(orderConfirmation: OrderConfirmation, alerts: Alert?, suggestTokenization: Boolean,
                                               userEnableTokenization: Boolean, isForceAntiDuplicate: Boolean,
                                               paymentAccount: PaymentMethodModel? = null) {
        // The dialog stays up until onResponse hides it on an error or an empty body, or a success
        // handler does.
        displayProgressDialog()
        // The call is stored before the answer can arrive, so the identity check in onResponse
        // matches it. The fragment itself is the callback.
        orderConfirmCall = Rest.orderConfirm(orderConfirmation, alerts, suggestTokenization, userEnableTokenization,
            isForceAntiDuplicate, paymentAccount?.uid).apply { enqueue(this@AbstractSummaryFragment as Callback<OrderConfirmation>) }
    }

    /**
     * Accounts that need 3-D Secure go through the subclass's 3-D Secure call.
     */
    protected fun checkSystemProvider(orderConfirmation: OrderConfirmation, alerts: Alert?, suggestTokenization: Boolean,
                                      userEnableTokenization: Boolean, isForceAntiDuplicate: Boolean,
                                      paymentAccount: PaymentMethodModel) {
        // The branch depends only on the uid. Any account with a uid goes to perform3DSecureCall;
        // one without a uid is confirmed at once with a null account uid in the request.
        val uid = paymentAccount.uid
        if (uid != null) {
            perform3DSecureCall(uid)
        } else {
            performOrderConfirmationCall(orderConfirmation, alerts, suggestTokenization, userEnableTokenization, isForceAntiDuplicate, paymentAccount)
        }
    }

    /**
     * True when the text, once trimmed, begins with an XML declaration. Null gives false: "  <?xml
     * version" is true, "<html>" is false.
     */
    protected fun checkIfXML(source: String?): Boolean = source?.trim()?.startsWith("<?xml") == true

    /**
     * Opens the bank's 3-D Secure page; its result comes back to onActivityResult as request 23.
     */
    protected fun proceedTo3dSecure(source: String, orderId: String?) {
        // Hides the progress dialog opened by the confirmation call, even when there is no
        // activity to launch from.
        hideProgressDialog()
        activity?.let {
            val intent = Intent(it, ThreeDSecureWebViewActivity::class.java)
            intent.putExtra(Constants.BundleKey.DATA_TO_LOAD, source)
            // The order id goes under a literal key, next to the page source under DATA_TO_LOAD.
            intent.putExtra("com.parkeon-mpp.androidapp.order_details", orderId)
            startActivityForResult(intent, Constants.RequestCode.THREEDSECURE_CODE)
        }
    }

    protected fun afterThreeDSecureSuccessProcedure(orderConfirmation: OrderConfirmation) {
        // Re-enables the buy button before handing the confirmation to the success hook.
        buyTicketButton?.isEnabled = true
        absOnConfirmRequestSuccess(orderConfirmation)
    }

    protected fun displayUnSuccessConfirmationMessage(unSuccessResponse: Response<*>) {
        hideProgressDialog()
        buyTicketButton?.isEnabled = true
        // The message resource is chosen from the HTTP response by
        // OrderConfirmationErrorMessagesProvider.
        displayMessage(OrderConfirmationErrorMessagesProvider().getUserErrorResId(unSuccessResponse))
    }

    protected open fun absOnConfirmRequestSuccess(confirmation: OrderConfirmation) {
        // The base success step resets the ticket tracker time. Subclasses that override it must
        // call super to keep this.
        ApplicationParkeon.getParkeonApplication().resetTicketTrackerTime()
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // Identity comparison: only the stored confirmation call is handled here, and every other
        // call goes to the parent.
        if (call === orderConfirmCall) {
            if (response.isSuccessful) {
                (response.body() as? OrderConfirmation)?.let { absOnConfirmRequestSuccess(it) } ?: hideProgressDialog()
            } else {
                hideProgressDialog()
                // The error body is parsed into an ErrorResult, with an empty body read as "".
                // With a message the subclass handles the error; without one, a generic message
                // chosen from the response is shown and the buy button is re-enabled.
                val error = ErrorInitializerString().initBusinessObject(ErrorResult(), response.errorBody()?.string() ?: "")
                if (error.errorMessage.isNullOrEmpty()) displayUnSuccessConfirmationMessage(response) else absOnConfirmRequestError(error)
            }
        } else {
            super.onResponse(call, response)
        }
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        // The parent handles every successful answer first; only the account-list call gets the
        // extra steps below.
        super.onSuccessResponse(call, successResponse)
        if (call === paymentMethodsCall) {
            hideProgressDialog()
            (successResponse.body() as? List<*>)?.filterIsInstance<PaymentMethodModel>()?.let { accounts ->
                selectedPaymentAccount?.uid?.let { uid -> accounts.firstOrNull { it.uid == uid } }?.let { initPaymentAccountView(it) }
                // Runs for any list body, even when no account matched. A body that is not a list
                // skips it.
                absUpdateAmountLabels()
            }
        }
    }

    /**
     * Reloads the customer's accounts for the park facility, e.g. the ePurse after a top-up.
     */
    protected fun requestPaymentMethods(parkFacility: String?) {
        // Without a customer no request is sent and no progress dialog appears.
        val customer = customer ?: return
        displayProgressDialog()
        paymentMethodsCall = Rest.getPaymentAccountList(customer.login, parkFacility, null).apply {
            enqueue(this@AbstractSummaryFragment as Callback<List<PaymentMethodModel>>)
        }
    }

    fun proceedToRegisterCard() {
        activity?.let {
            val intent = Intent(it, CreditCardRegistrationActivity::class.java)
            // The card action travels as the enum's ordinal. The order's methods (empty if none)
            // and the tokenization suggestion go with it, and the result returns under
            // FIRST_PAYMENT_ACCOUNT_CREATION.
            intent.putExtra(Constants.BundleKey.CARD_ACTION_BUNDLE, CreditCardAction.ADDING_WITH_PAYMENT.ordinal)
            AbstractPaymentFragment.putAddingWithPaymentData(intent, orderConfirmation.paymentMethods ?: emptyList(), suggestTokenization)
            startActivityForResult(intent, Constants.RequestCode.FIRST_PAYMENT_ACCOUNT_CREATION)
        }
    }

    fun navigateToOngoingTickets() {
        activity?.let {
            // Ends the hosting activity with RESULT_OK.
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

    /**
     * The ePurse opens its dashboard; any other account opens the payment methods to pick another.
     */
    fun launchDetails(paymentMethod: PaymentMethodModel?) {
        val activity = activity ?: return
        // Nothing opens if getEPurse returns null. Top-up events from the dashboard come back
        // through topUpViewInterface.
        if (paymentMethod != null && paymentMethod.isEPurse()) {
            getEPurse()?.showDashboard(activity, paymentMethod, topUpViewInterface, repository.ePurseRepository.topUpMethod, Rest.localizedBaseUrl)
        } else {
            // Gets a copy of the order's payment methods, or an empty list.
            AbstractPaymentFragment.launchPaymentsMethodActivityForNewCardAdding(activity,
                ArrayList(orderConfirmation.paymentMethods ?: listOf()), suggestTokenization)
        }
    }

    fun ePurseTopUp(topUpViewInterface: TopUpViewInterface) {
        val activity = activity ?: return
        // ePurseAccount is null whenever the selected account is not the ePurse.
        getEPurse()?.topUp(activity, topUpViewInterface, ePurseAccount,
            topUpMethod = repository.ePurseRepository.topUpMethod, localizedApiUrl = Rest.localizedBaseUrl)
    }

    protected fun navigate(tab: UserProfileFragment.Tab) {
        // Opens the tab's fragment with no arguments and false as the third flag.
        screenManager?.goToFragment(tab.fragmentName, null, false)
    }

    /**
     * While part of the screen is still below, the buy button first scrolls down to it; once the
     * bottom is visible it buys (through the ePurse check when paying by ePurse).
     */
    fun initScrollDownBtnState() {
        val scrollView = scrollView
        val child = scrollView?.getChildAt(0)
        // Example: child height 1800, view height 1000 and scrollY 600 give 1800 > 1600, so the
        // button still scrolls; at scrollY 800 the test 1800 > 1800 is false, so it buys. Without
        // a view or child the button buys.
        val canScrollDown = child != null && child.height > scrollView.height + scrollView.scrollY
        // Each call replaces the listener, so the button follows the scroll position and ePurse
        // selection as of the latest call.
        buyTicketButton?.setOnClickListener(
            when {
                canScrollDown -> ScrollToBottomClickListener(this)
                // The ePurse branch is chosen from the selection at this moment, and is not chosen
                // again until this method runs again.
                isEPurse -> View.OnClickListener { EPursePurchaseListener(PurchaseFragmentRef(this)).onPurchaseButtonClick() }
                else -> BuyButtonClickListener(this)
            })
    }

    class CallerProvider: Function0<Caller> {
        override fun invoke(): Caller {
            // Returns the shared Caller instance on every invocation.
            return Caller.getInstance()
        }
    }

    class EPursePurchaseListener(var fragmentRef: PurchaseFragmentRef): EPursePurchaseViewInterface {
      override fun onDetailsTitleClick() {
      }

      override fun onDetailsButtonClick() {
      }

      /**
       * A null balance counts as 0, and a balance equal to the total is enough. Balance 5.0 with
       * total 5.0 buys; 4.99 opens the top-up instead.
       */
      override fun onPurchaseButtonClick() {
        val fragment = this.fragmentRef.fragment
        if (fragment.isEPurse) {
          var itAmount = fragment.ePurseAccount?.data?.balance
          if ((itAmount ?: 0f) >= fragment.totalAmount) {
            fragment.absOnBuyButtonClick()
          } else {
            fragment.ePurseTopUp(fragment.topUpViewInterface)
          }
        } else {
          // Non-ePurse accounts buy directly, without a balance check.
          fragment.absOnBuyButtonClick()
        }
      }
    }

    /**
     * Holds the fragment for TopUpListener.
     */
    class TopUpFragmentRef(val fragment: AbstractSummaryFragment)
    /**
     * Holds the fragment for EPursePurchaseListener.
     */
    class PurchaseFragmentRef(val fragment: AbstractSummaryFragment)


    class SubjectFactory: Function0<Any> {
        override fun invoke(): PublishSubject<Unit?>{
            // Creates a new subject on every invocation.
            return PublishSubject.create()
        }
    }

    class ScrollLayoutChangeListener(val scrollView: ScrollView, val fragment: AbstractSummaryFragment): View.OnLayoutChangeListener {
      override fun onLayoutChange( v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Removed first, so later layout changes do not recompute the button state.
        scrollView.removeOnLayoutChangeListener(this)
        fragment.initScrollDownBtnState()
      }

    }

    class TopUpListener(var fragmentRef: TopUpFragmentRef): TopUpViewInterface {
        override fun requestOperationDetails(orderId: String?, orderUri: String?, callback: Callback<OrderDetails>){
            val fragment = fragmentRef.fragment
            // Without an order id no request is made and the callback is never called.
            orderId?.apply {
                fragment.networkManager?.requestOrderDetails(this, callback)
            }
        }

        override fun showOperationDetails( orderDetails: OrderDetails?){
            val fragment = fragmentRef.fragment
            (orderDetails as? OrderDetails)?.apply {
              fragment.screenManager?.showOrderDetails(this, OriginScreen.EWALLET_DASHBOARD)
            }
        }

        override fun onAddPaymentMethodClick( topUpMethods: List<PaymentMethod>?, suggestTokinization: Boolean, isTokenizationRequired: Boolean){
            val fragment = fragmentRef.fragment
            // Nothing is launched when the fragment has no activity.
            fragment.getActivity()?.apply {
              val intent = Intent(fragment.getActivity(), CreditCardRegistrationActivity::class.java)
              val bundle = Bundle()
              bundle.putInt("card_action", CreditCardAction.ADDING_WITH_PAYMENT.ordinal)
              // With null top-up methods no payment data is put on the intent.
              topUpMethods?.apply {
                AbstractPaymentFragment.putAddingWithPaymentData(intent, this, suggestTokinization, isTokenizationRequired)
              }
              // The bundle's card action is added to the intent after the payment data.
              intent.putExtras(bundle)
              // Launched through the fragment with request code PICK_OR_ADD_NEW_PAYMENT_TOP_UP, the
              // same code used by the choose-method path.
              fragment.startActivityForResult(intent, Constants.RequestCode.PICK_OR_ADD_NEW_PAYMENT_TOP_UP)
            }
        }

        override fun onChoosePaymentMethodClick( topUpMethods: List<PaymentMethod>?, suggestTokinization: Boolean, isTokenizationRequired: Boolean){
            val fragment = fragmentRef.fragment

            // Stored in the ePurse repository, null included, before the activity check, so it
            // happens even when nothing is launched.
            fragment.repository.getEPurseRepository().topUpMethods = topUpMethods
            fragment.getActivity()?.apply {
              val intent = Intent(fragment.getActivity(), PaymentMethodsActivity::class.java)
                .putExtra("topUpFragment", "topUpFragment")

              topUpMethods?.apply {
                AbstractPaymentFragment.putAddingWithPaymentData(intent, this, suggestTokinization, isTokenizationRequired)
              }
              // The result is delivered to the hosting activity, not to this fragment
              startActivityForResult(intent, Constants.RequestCode.PICK_OR_ADD_NEW_PAYMENT_TOP_UP)
            }
        }

        override fun onTopUpComplete( transientBalance: Double?){

            val fragment = fragmentRef.fragment
            // Only whether a balance arrived matters; any non-null value reloads the accounts for
            // the order's facility.
            transientBalance?.apply {
              fragment.requestPaymentMethods(fragment.orderConfirmation.parkFacility)
            }
        }
    }

    class BankingCardLayoutProvider(private val fragment: AbstractSummaryFragment): Function0<ViewGroup?> {
        override fun invoke(): ViewGroup? {
            // Searched only inside the payment-means container, so it is null when that container
            // is absent.
            val container = fragment.paymentMeansContainer
            return container?.findViewById<ViewGroup>(group.flowbird.mpp.R.id.llBankingCard)
        }
    }

    class CarDetailsFieldProvider(private val fragment: AbstractSummaryFragment): Function0<DetailField?> {
        override fun invoke(): DetailField? {
            return fragment.view?.findViewById<DetailField>(com.parkeon.whoosh.R.id.carTicketDetailsField)
        }
    }

    class BillingFaresTitleProvider(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.billingFaresTitleTextView)
        }
    }

    class AutoRenewalBoxProvider(private val fragment: AbstractSummaryFragment): Function0<CheckBox?> {
        override fun invoke(): CheckBox? {
            return fragment.view?.findViewById<CheckBox>(group.flowbird.mpp.R.id.autoRenewalCheckbox)
        }
    }

    class RedeemCodeFieldProvider(private val fragment: AbstractSummaryFragment): Function0<DetailField?> {
        override fun invoke(): DetailField?{
            return fragment.view?.findViewById<DetailField>(group.flowbird.mpp.R.id.redeemCodeDetailsField)
        }
    }

    class BillingFromTitleProvider(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.billingFromTitleTextView)
        }
    }

    class BuyWithLayoutProvider(private val fragment: AbstractSummaryFragment): Function0<View?> {
        override fun invoke(): View? {
            return fragment.view?.findViewById<View>(com.parkeon.whoosh.R.id.buyWithLinearLayout)
        }
    }

    class BillingToTitleProvider(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.billingToTitleTextView)
        }
    }

    class PaymentMeansContainerProvider(private val fragment: AbstractSummaryFragment): Function0<ViewGroup?> {
        override fun invoke(): ViewGroup? {
            return fragment.view?.findViewById<ViewGroup>(com.parkeon.whoosh.R.id.paymentMeansLinearLayout)
        }
    }

    class TicketDetailsLayoutProvider(private val fragment: AbstractSummaryFragment): Function0<ViewGroup?> {
        override fun invoke(): ViewGroup? {
            return fragment.view?.findViewById<ViewGroup>(group.flowbird.mpp.R.id.ticketDetailsLinearLayout)
        }
    }

    class UserDetailsFieldProvider(private val fragment: AbstractSummaryFragment): Function0<DetailField?> {
        override fun invoke(): DetailField? {
            return fragment.view?.findViewById<DetailField>(com.parkeon.whoosh.R.id.userTicketDetailsField)
        }
    }

    class FreeTimeTextProvider(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.freeTimeTextView)
        }
    }

    class PaidDurationTitleProvider(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.paidDurationTitleTextView)
        }
    }

    class EmptyPaymentLayoutProvider(private val fragment: AbstractSummaryFragment): Function0<View?> {
        override fun invoke(): View? {
            return fragment.view?.findViewById<View>(com.parkeon.whoosh.R.id.emptyPaymentLinearLayout)
        }
    }

    class SubjectFactory2: Function0<Any?> {
        override fun invoke(): PublishSubject<Unit?> {
            // Creates a new subject on every invocation.
            return PublishSubject.create()
        }
    }

    class SmsConfirmationBoxProvider(private val fragment: AbstractSummaryFragment): Function0<CheckBox?> {
        override fun invoke(): CheckBox? {
            return fragment.view?.findViewById<CheckBox>(group.flowbird.mpp.R.id.smsConfirmationCheckBox)
        }
    }

    class LocationDetailsFieldProvider(private val fragment: AbstractSummaryFragment): Function0<DetailField?> {
        override fun invoke(): DetailField? {
            return fragment.view?.findViewById<DetailField>(com.parkeon.whoosh.R.id.locationTicketDetailsField)
        }
    }

    class SmsReminderBoxProvider(private val fragment: AbstractSummaryFragment): Function0<CheckBox?> {
        override fun invoke(): CheckBox? {
            return fragment.view?.findViewById<CheckBox>(group.flowbird.mpp.R.id.smsReminderCheckBox)
        }
    }

    class VarioflexDetailsFieldProvider(private val fragment: AbstractSummaryFragment): Function0<DetailField?> {
        override fun invoke(): DetailField? {
            return fragment.view?.findViewById<DetailField>(group.flowbird.mpp.R.id.varioflexDetailsField)
        }
    }

    class VarioflexWarningProvider(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.varioflexTicketIdWarningMessage)
        }
    }

    class IncludingParkingPriceTextProvider(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.includingParkingPriceMessageTextView)
        }
    }

    class DialogClickListener(private val kind: Int, private val fragment: AbstractSummaryFragment): DialogInterface.OnClickListener {

        /**
         * The kind is fixed at construction: 0 dismisses and returns to the ongoing tickets, 1
         * dismisses and opens card registration. The pressed button is not consulted.
         */
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            when (kind) {
                0 -> {
                    dialogInterface.dismiss()
                    fragment.navigateToOngoingTickets()
                }
                1 -> {
                    dialogInterface.dismiss()
                    fragment.proceedToRegisterCard()
                }
                else -> throw NullPointerException()
            }
        }
    }
}
