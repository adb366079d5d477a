/*
 * Runs the payment step of a fine order: choosing a payment account, deciding whether 3D Secure is
 * needed, confirming the order and showing the confirmation. requestPaymentMethods loads the
 * accounts, and the list response selects one through onSelectedPaymentAccountUpdate.
 * startPaymentWithPotential3dSecurePayment then either confirms directly or sends a 3D Secure
 * call, whose reply is either an XML result or a web view challenge that returns through
 * onActivityResult. Every response is matched to its request by identity against the stored Call
 * fields. Each order result ends in handleOrderConfirmationDetails, which either polls a pending
 * order with OrderConfirmationWaiter or shows the confirmation dialog.
 */
package group.flowbird.mpp.fragments.payment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.AddingWithPaymentData
import group.flowbird.mpp.activities.PaymentMethodsActivity
import group.flowbird.mpp.activities.ThreeDSecureWebViewActivity
import group.flowbird.mpp.activities.fine.FinePaymentActivity
import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog
import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog.FineConfirmationDetails
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fragments.FinePaymentFragment
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.ThreeDSecure
import group.flowbird.mpp.model.customer.CardPayment
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.parcers.FineConfirmationAlertDetailsParser
import group.flowbird.mpp.payment.PaymentMeansProvider
import group.flowbird.mpp.payment.orderStatus.OrderConfirmListener
import group.flowbird.mpp.payment.orderStatus.OrderConfirmationWaiter
import group.flowbird.mpp.reimpl.webservices.ParsingException
import group.flowbird.mpp.reimpl.webservices.parser.ParserXml
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.model.MButton
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.ThreeDSecureChecker
import group.flowbird.mpp.utils.TrackUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.w3c.dom.Document

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Subclasses supply the currency, facility and valid payment means. Implementing
 * OrderConfirmListener lets OrderConfirmationWaiter report a polled order's outcome back to this
 * fragment.
 */
abstract class AbstractPaymentFragment<ScrMngT : ScreenManager> :
    ScreenTrackAbstractFragment<ScrMngT>(), OrderConfirmListener {

    /**
     * Holds the most recent dialog; each showFineConfirmationDialog replaces it.
     */
    private var confirmationDialog: FineConfirmationAlertDialog? = null

    // Subscription
    private var subscription: Disposable? = null
    /**
     * Uid to select once the account list arrives; set in requestPaymentMethods and cleared by the
     * list response after use.
     */
    private var preSelectedUid: String? = null

    /**
     * Must be assigned before startPaymentWithPotential3dSecurePayment or a 3D Secure result
     * arrives; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var orderId: String
        protected set
    /**
     * Sent with every confirmation request; together with a logged-in customer it decides whether
     * handleOrderConfirmationDetails trims the account list.
     */
    protected var suggestTokenizationToUser = false
    var selectedPaymentAccount: PaymentMethodModel? = null
        protected set
    var isMissingTokenCardSelected = false
        protected set
    /**
     * Passed to ThreeDSecureChecker when deciding on 3D Secure, and to the payment methods screen.
     */
    protected var orderPaymentMethods = ArrayList<PaymentMethod>()
    /**
     * Defaults to null; with null, a picked uid never matches, so the list is always reloaded, and
     * the add in the list response is skipped.
     */
    protected open val validPaymentMeans: ArrayList<PaymentMethod>?
        get() = null

    /**
     * The four call fields are compared by identity in onSuccessResponse, so each must hold the
     * last call enqueued for its kind; a reply to an older call matches no branch.
     */
    private var paymentAccountListCall: Call<List<PaymentMethodModel>>? = null
    private var fineResponseCall: Call<FineConfirmationDetails>? = null
    private var orderConfirmCall: Call<FineConfirmationDetails>? = null
    private var threeDSecureCall: Call<ThreeDSecure>? = null
    private var orderConfirmationWaiter: OrderConfirmationWaiter? = null

    /**
     * When true, the next list response that finds the preselected account starts payment with it
     * at once.
     */
    private var newCardAdded = false
    /**
     * Replaced by the flag returned from the payment screens, which is true when the extra is
     * absent.
     */
    private var tokenizationEnabled = true

    //region onActivityResult
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Besides RESULT_OK, only the custom code 100 from the 3D Secure screen is handled; other
        // results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // a new payment account was added
                Constants.RequestCode.FIRST_PAYMENT_ACCOUNT_CREATION -> {
                    if (data != null) {
                        tokenizationEnabled = data.getBooleanExtra("com.parkeon-mpp.androidapp.userEnableTokenization", true)
                        val uid = data.getStringExtra("com.parkeon-mpp.androidapp.payment_uid")
                        // With 0 or 1 order payment methods, a freshly created account is charged
                        // as soon as the list returns; with 2 or more it is only selected.
                        if (orderPaymentMethods.size < 2) {
                            newCardAdded = true
                        }
                        // uid may be null; the list response then keeps the provider's choice
                        // only.
                        requestPaymentMethods(uid, currencyCode, parkFacilityId, parkFacilityName)
                    }
                }
                // result of the payment methods screen
                Constants.RequestCode.PICK_OR_ADD_NEW_PAYMENT_ACCOUNT -> if (data != null) {
                    tokenizationEnabled = data.getBooleanExtra("com.parkeon-mpp.androidapp.userEnableTokenization", true)
                    val uid = data.getStringExtra("com.parkeon-mpp.androidapp.payment_uid")
                    if (!TextUtils.isEmpty(uid)) {
                        // An unknown uid means a new account, so the list is reloaded with that
                        // uid preselected.
                        val method = validPaymentMeans?.firstOrNull { it.uid == uid }
                        if (method == null) {
                            requestPaymentMethods(uid, currencyCode, parkFacilityId, parkFacilityName)
                        } else {
                            val paymentMethods =
                                repository.accountRepository.paymentMethods
                            // Looks the account up in the repository; if it is absent, the null
                            // selection hides the payment means view.
                            val paymentMean = paymentMethods?.firstOrNull { it.uid == uid }

                            onSelectedPaymentAccountUpdate(paymentMean, false)
                        }
                    } else {
                        //if extra data null we select the last method
                        val paymentMethods =
                            repository.accountRepository.paymentMethods
                        // Falls back to the last stored method with the default
                        // missingTokenCardSelected of true; an empty or null list yields null.
                        val paymentMean = paymentMethods?.lastOrNull()
                        onSelectedPaymentAccountUpdate(paymentMean)
                    }
                }
                // result of the 3D Secure web view
                Constants.RequestCode.THREEDSECURE_CODE -> {
                    // Disabled so the user cannot purchase again while the final order result is
                    // fetched.
                    val btn = requireView().findViewById<MButton>(R.id.purchaseButton)
                    btn.isEnabled = false
                    // After the challenge, the result is fetched by orderId and handled by the
                    // fineResponseCall branch.
                    fineResponseCall = Rest.getFineResponse(orderId)
                    if (fineResponseCall != null) {
                        fineResponseCall!!.enqueue(this as Callback<FineConfirmationDetails>)
                        displayProgressDialog()
                    }
                }
                else -> {
                }
            }
        } else if (resultCode == 100 &&
            requestCode == Constants.RequestCode.THREEDSECURE_CODE
        ) {
            // Code 100 marks a failed challenge: the progress dialog is closed, an error is shown
            // and the button is re-enabled so the user can retry.
            hideProgressDialog()
            displayMessage(R.string.parkings_create_ticket_payment_3ds_error)
            val btn = requireView().findViewById<MButton>(R.id.purchaseButton)
            btn.isEnabled = true
        }
    }

    //endregion

    override fun initFragmentBackground() {
        // view is null before the view is created or after it is destroyed, and requireView would
        // throw then.
        if (view != null) requireView().setBackgroundColor(uiParams.mainBGColor)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the 3D Secure decision callback from touching a destroyed fragment; the
        // waiter stops polling the order status.
        subscription?.dispose()
        orderConfirmationWaiter?.stopObservingOrder()
    }

    /**
     * Linear search returning the first account whose uid matches, or null for no match or an
     * empty list.
     */
    protected fun getPaymentAccountByUid(paymentAccountsList: List<PaymentMethodModel>,
                                         uid: String): PaymentMethodModel? {
        for (pMean in paymentAccountsList) {
            if (pMean.uid == uid) {
                return pMean
            }
        }
        return null
    }

    //region OrderConfirmListener implementation
    override fun onGetOrderRequestError(throwable: Throwable) {
        // HTTP failures map their status code to a message; any other throwable gets the generic
        // failure message.
        if (throwable is HttpException) {
            displayMessage(getApiErrorMessageResID(throwable.code()))
        } else {
            displayFailResponseErrorMessage(throwable)
        }
    }

    /**
     * The waiter gave up before the order left the pending state, so the user is told the payment
     * is still pending.
     */
    override fun onOrderConfirmationTimeout() {
        displayMessage(R.string.payment_pending_message)
    }

    override fun onOrderConfirmed(orderDocument: Document) {
        // Parses the final order document into dialog details.
        showFineConfirmationDialog(FineConfirmationAlertDetailsParser(orderDocument).parse())
    }

    //endregion

    protected abstract val currencyCode: String?
    protected abstract val parkFacilityId: String?
    protected abstract val parkFacilityName: String?

    protected open fun onSelectedPaymentAccountUpdate(newSelectedPaymentAccount: PaymentMethodModel?, missingTokenCardSelected: Boolean = true) {
        // The selection is stored before the UI work, so it is kept even when employees skip the
        // view setup.
        selectedPaymentAccount = newSelectedPaymentAccount
        isMissingTokenCardSelected = missingTokenCardSelected
        // Compares enum identity; a null customer counts as a non-employee. Employees have the
        // whole buy-with layout hidden.
        if (getRepository().accountRepository.currentCustomer?.category !==
            CustomerCategory.EMPLOYEE
        ) {
            if (selectedPaymentAccount != null) {
                val isFinePaymentWorkflow = this is FinePaymentFragment

                // The fine payment workflow uses the fps color; other subclasses use the theme
                // color.
                val color = if (isFinePaymentWorkflow) uiParams.fpsColor else uiParams.themeColor

                val initializer = PaymentMeansViewInitializer(view, uiParams, isFinePaymentWorkflow)
                initializer.initView(selectedPaymentAccount, false, null, false, true, color)

                setPaymentMeansVisible(true)
                // Tapping the shown account reopens the payment methods screen, whose result
                // arrives as PICK_OR_ADD_NEW_PAYMENT_ACCOUNT.
                requireView().findViewById<View>(R.id.paymentMeansLinearLayout)
                    .setOnClickListener {
                        val activity = activity
                        if (activity != null) {
                            launchPaymentsMethodActivityForNewCardAdding(activity, orderPaymentMethods,
                                suggestTokenizationToUser, false)
                        }
                    }
            } else {
                setPaymentMeansVisible(false)
            }
        } else {
            val buttonsLayout = requireView().findViewById<LinearLayout>(R.id.buyWithLinearLayout)
            buttonsLayout.visibility = View.GONE
        }

    }

    /**
     * Routes each reply by comparing call with the stored fields; super runs first for shared
     * handling.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        if (call === threeDSecureCall) {
            val orderData = successResponse.body()
            if (orderData is ThreeDSecure) {
                val data = orderData.source
                // An XML body is already the order result (no challenge needed); anything else is
                // loaded in the 3D Secure web view, whose result returns as request THREEDSECURE_CODE.
                if (data.startsWith("<?xml version=")) {
                    // Stays null when parsing fails, so only the error message is shown.
                    var orderDetails: FineConfirmationDetails? = null

                    // Closed either in the catch or later by showFineConfirmationDialog.
                    displayProgressDialog()
                    try {
                        val source = ParserXml.parse(data)
                        orderDetails = FineConfirmationAlertDetailsParser(source).parse()
                    } catch (parsingException: ParsingException) {
                        hideProgressDialog()
                        displayMessage(ParkeonUtils.getDefaultErrorMessageResID())
                    }
                    if (orderDetails != null) handleOrderConfirmationDetails(orderDetails)
                } else {
                    hideProgressDialog()
                    val acivity = activity
                    if (acivity != null) {
                        val intent = Intent(
                            acivity,
                            ThreeDSecureWebViewActivity::class.java
                        )
                        // The web view gets the raw challenge source and the order id.
                        intent.putExtra("com.parkeon-mpp.androidapp.datatoload", data)
                        intent.putExtra("com.parkeon-mpp.androidapp.order_details", orderId)
                        // The request code ties the challenge result to the THREEDSECURE_CODE
                        // branch of onActivityResult.
                        acivity.startActivityForResult(
                            intent, Constants.RequestCode.THREEDSECURE_CODE
                        )
                    }
                }
            }
        } else if (call === orderConfirmCall) {
            val orderData = successResponse.body()
            if (orderData is FineConfirmationDetails) {

                handleOrderConfirmationDetails(orderData)

                // Payment time is tracked only when the host is a FinePaymentActivity.
                val paymentTimeTracker = (activity as? FinePaymentActivity)?.getPaymentTimeTracker()
                paymentTimeTracker?.apply {
                    setEndTime(System.currentTimeMillis())
                    track()
                }

                //analytics
                val customMetrics = HashMap<Int, Float>()
                val finePaidAmount = orderData.fineAmount
                customMetrics[19] = TrackUtils.getAmountInTrackFormat(finePaidAmount)
                customMetrics[20] = TrackUtils.getAmountInTrackFormat(
                    orderData.totalAmount)
                val orderedPaymentMode = "fps"

                val parkingCityCurrency = HashMap<Int, String?>()
                parkingCityCurrency[9] = orderData.city + " (" + orderedPaymentMode + ")"
                parkingCityCurrency[2] = orderData.currencyCode

                parkingCityCurrency[5] = orderedPaymentMode
                val statsScreenName = getString(R.string.stats_screen_fine_confirmation)
                trackCustomMetricsAndDimensions(statsScreenName, customMetrics, parkingCityCurrency as HashMap<Int, String>)
            }
        } else if (call === fineResponseCall) {
            val orderResponseData = successResponse.body()
            if (orderResponseData is FineConfirmationDetails) {
                handleOrderConfirmationDetails(orderResponseData)
            }
        } else if (call === paymentAccountListCall) {
            if (successResponse.isSuccessful) {
                // A body that is not an ArrayList becomes null, which clears the stored list and
                // skips selection.
                val paymentAccountList = successResponse.body() as? ArrayList<PaymentMethodModel>
                // Local copy keeps the uid usable after the field is cleared below.
                val preSelectedUid = preSelectedUid
                hideProgressDialog()
                getRepository().accountRepository.paymentMethods = paymentAccountList

                //Update selected payment account
                val currentPaymentAccountList =
                    getRepository().accountRepository.paymentMethods
                if (currentPaymentAccountList != null) {
                    // Without a preselected uid the provider's choice is used, with
                    // missingTokenCardSelected false.
                    if (preSelectedUid.isNullOrEmpty()) {
                        onSelectedPaymentAccountUpdate(PaymentMeansProvider(currentPaymentAccountList)
                            .getActualPaymentAccount(validPaymentMeans, uiParams.isEPurseEnabled), false)
                    } else {
                        // The provider's choice is applied first with tokenizationEnabled as the
                        // flag, then overridden if the preselected account is found.
                        onSelectedPaymentAccountUpdate(PaymentMeansProvider(currentPaymentAccountList)
                            .getActualPaymentAccount(validPaymentMeans, uiParams.isEPurseEnabled), tokenizationEnabled)
                        this.preSelectedUid = null
                        val pAccountList =
                            getRepository().accountRepository.paymentMethods
                        if (pAccountList != null) {
                            val defaultPaymentAccount = getPaymentAccountByUid(pAccountList, preSelectedUid)
                            if (defaultPaymentAccount != null) {
                                onSelectedPaymentAccountUpdate(defaultPaymentAccount, newCardAdded)
                                // Reset before charging so a later list reload does not start
                                // payment again.
                                if (newCardAdded) {
                                    newCardAdded = false
                                    displayProgressDialog()
                                    startPaymentWithPotential3dSecurePayment(defaultPaymentAccount, true)
                                } else {
                                    // Otherwise the account joins the valid means with a basic 3D
                                    // Secure configuration, so a later pick of its uid finds it
                                    // without a reload.
                                    validPaymentMeans?.add(PaymentMethod(defaultPaymentAccount,
                                        ThreeDSecureChecker.getBasic3dSecCfg(defaultPaymentAccount,
                                            orderPaymentMethods)))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        // Only confirmation and 3D Secure failures close the progress dialog and show the API
        // error; others go to super.
        if (call === orderConfirmCall || call === threeDSecureCall) {
            hideProgressDialog()
            val error = ParkeonApiError(unSuccessResponse)
            val message = error.messageId
            displayMessage(message)
        } else {
            super.onUnSuccessResponse(call, unSuccessResponse)
        }
    }

    /**
     * Confirms the order with the selected account and both tokenization flags; the reply is
     * handled by the orderConfirmCall branch.
     */
    fun performOrderConfirmationCall(orderId: String, paymentAccountUid: String?) {
        orderConfirmCall = Rest.fineOrderConfirm(
            orderId,
            paymentAccountUid,
            suggestTokenizationToUser,
            tokenizationEnabled)
        // If Rest returns no call, nothing is sent and no progress dialog appears.
        if (orderConfirmCall != null) {
            orderConfirmCall?.enqueue(this as Callback<FineConfirmationDetails>)
            displayProgressDialog()
        }
    }

    //region tokenization methods
    protected fun requestPaymentMethods(
        preSelectedUid: String? = null,
        currencyCode: String? = null,
        parkFacilityId: String? = null,
        parkFacilityName: String? = null,
    ) {
        // Does nothing without a logged-in customer or an attached context.
        val customer = getRepository().accountRepository.currentCustomer
        val context = context
        if (customer != null && context != null) {
            displayProgressDialog()
            paymentAccountListCall = Rest.getPaymentAccountList(customer.login, null, null)
            // Stored before enqueueing so the response sees it; a second request overwrites both
            // the call and the uid, and the older reply is then ignored.
            this.preSelectedUid = preSelectedUid
            paymentAccountListCall!!.enqueue(this as Callback<List<PaymentMethodModel>>)
        }
    }

    /**
     * newCardAdded is passed to ThreeDSecureChecker, which decides whether 3D Secure is needed.
     */
    fun startPaymentWithPotential3dSecurePayment(
        userSelectedPaymentAccount: PaymentMethodModel,
        isNewCardAdded: Boolean,
    ) {
        // The check runs on the io scheduler and its result is delivered on the main thread, where
        // views and calls are touched.
        val obsv = Single
            .just(userSelectedPaymentAccount)
            .map {
                ThreeDSecureChecker(orderPaymentMethods, userSelectedPaymentAccount,
                    isNewCardAdded).shouldUse3dSecure()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        subscription = obsv.subscribe(
            { should3dSecure: Boolean ->
                val currentOrderId = orderId
                val paymentAccountUid = userSelectedPaymentAccount.uid
                // A null account uid ends the flow with no request and no message.
                if (paymentAccountUid != null) {
                    if (should3dSecure == false) {
                        performOrderConfirmationCall(currentOrderId, paymentAccountUid)
                    } else {
                        val userEnableTokenization = tokenizationEnabled
                        val height = 32
                        val language = Locale.getDefault().displayLanguage
                        val screenHeight = ParkeonUtils.getScreenHeight(context)
                        val screenWidth = ParkeonUtils.getScreenWidth(context)
                        // Holds minutes, not seconds: a rawOffset of 3,600,000 ms (UTC+1) gives
                        // 60. rawOffset ignores daylight saving.
                        val timeZoneSeconds = TimeUnit.MINUTES.convert(TimeZone.getDefault().rawOffset.toLong(),
                            TimeUnit.MILLISECONDS).toInt()
                        val timeZoneId = TimeZone.getDefault().id
                        // Sends the translated app name as this parameter.
                        val threedsServerTransId = getTranslatedString(R.string.general_app_name)
                        threeDSecureCall = Rest.orderConfirmation3DSecureCall(
                            currentOrderId,
                            paymentAccountUid,
                            userEnableTokenization,
                            "*/*",
                            height,
                            true,
                            language,
                            screenHeight,
                            screenWidth,
                            timeZoneSeconds,
                            timeZoneId,
                            threedsServerTransId)
                        // The reply is routed to the threeDSecureCall branch of onSuccessResponse
                        // or onUnSuccessResponse.
                        if (threeDSecureCall != null) {
                            displayProgressDialog()
                            threeDSecureCall!!.enqueue(this as Callback<ThreeDSecure>)
                        }
                    }
                }
            }
        ) { throwable ->
            if (throwable is HttpException) {
                getApiErrorMessageResID(throwable.code())
            } else {
                displayFailResponseErrorMessage(throwable)
            }
        }
    }

    //region private
    private fun handleOrderConfirmationDetails(details: FineConfirmationDetails) {
        // If a customer was offered tokenization but disabled it, the last entry of the stored
        // account list is removed.
        if (getRepository().accountRepository.currentCustomer != null && suggestTokenizationToUser) {
            if (!tokenizationEnabled) {
                val pAccountList =
                    getRepository().accountRepository.paymentMethods
                if (!pAccountList.isNullOrEmpty()) pAccountList.removeAt(pAccountList.size - 1)
            }
        }
        // An exact, case-sensitive match on "pending" starts polling; the waiter answers through
        // onOrderConfirmed, onOrderConfirmationTimeout or onGetOrderRequestError.
        if (details.orderStatus == PENDING_ORDER_STATUS) {
            orderConfirmationWaiter = OrderConfirmationWaiter(this, details.orderId)
            orderConfirmationWaiter?.startObservingOrderStatus()
        } else {
            showFineConfirmationDialog(details)
        }
    }

    /**
     * The account view and the empty-payment view are shown one at a time, never both.
     */
    private fun setPaymentMeansVisible(isVisible: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.paymentMeansLinearLayout)
            .visibility = if (isVisible) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.emptyPaymentLinearLayout)
            .visibility = if (isVisible) View.GONE else View.VISIBLE

    }

    private fun showFineConfirmationDialog(fineConfirmationDetails: FineConfirmationDetails) {
        // Closes any progress dialog left open by the confirmation, fine result or XML 3D Secure
        // paths.
        hideProgressDialog()
        // A null activity skips the dialog; a host that is not an AbstractActivity makes this cast
        // throw.
        val activity = activity as AbstractActivity?
        if (activity != null) {
            confirmationDialog = FineConfirmationAlertDialog(activity, fineConfirmationDetails)
            confirmationDialog?.let { displayDialog(it) }
        }
    }

    //region static methods
    companion object {
        const val PENDING_ORDER_STATUS = "pending"

        @JvmStatic
        fun launchPaymentsMethodActivityForNewCardAdding(
            activity: FragmentActivity,
            orderPaymentMethods: ArrayList<PaymentMethod>,
            suggestTokenizationToUser: Boolean,
            isTokenizationRequired: Boolean = false)
        {
            val accountIntent = Intent(activity, PaymentMethodsActivity::class.java)
            accountIntent.putExtra("payment methods", orderPaymentMethods)
            putAddingWithPaymentData(accountIntent, orderPaymentMethods, suggestTokenizationToUser,
                isTokenizationRequired)
            // Started on the activity with request PICK_OR_ADD_NEW_PAYMENT_ACCOUNT, the code handled
            // as the payment methods result in onActivityResult.
            activity.startActivityForResult(accountIntent, Constants.RequestCode.PICK_OR_ADD_NEW_PAYMENT_ACCOUNT)
        }

        @JvmStatic
        fun putAddingWithPaymentData(
            intent: Intent,
            orderConfirmationPaymentMethods: List<PaymentMethod>,
            suggestTokinization: Boolean,
            isTokenizationRequired: Boolean = false)
        {
            // Only the first method with status "missing_token" is used; with none, or with a null
            // token, no bundle is added.
            val method = orderConfirmationPaymentMethods.firstOrNull { it.status == "missing_token" }
            if (method != null) {
                val cardNameList = getAcceptedCardNames(method.cardsAccepted)
                method.token?.let {
                    intent.putExtra(
                        "adding_with_payment_data_bundle",
                        AddingWithPaymentData(it,
                            method.paymentSystem,
                            cardNameList,
                            suggestTokinization,
                            isTokenizationRequired))
                }
            }
        }

        @JvmStatic
        private fun getAcceptedCardNames(list: List<CardPayment>): List<String> = mutableListOf<String>().also {
            list.forEach { cardPayment ->  it.add(cardPayment.cardName) }
        }
        //endregion
    }
}
