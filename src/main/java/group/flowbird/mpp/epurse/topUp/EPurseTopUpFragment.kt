/*
 * Runs the e-purse top-up screen: once the view exists, it asks the server to create a top-up
 * order for the account's recipient. From the response it fills a grid of preset amounts, a
 * custom-amount field, a fee label and the selected payment method. The response, the steps map,
 * the min and max amounts, the fee and customAmount live in fields shared with the listener
 * objects the fragment passes itself to: step selection, the OK button, the payment-method click
 * and the payment-method stream consumer. Typing an amount or picking a step recomputes the fee
 * from the steps map. goToTopUpConfirmationDialog then hands the order to TopUpConfirmationDialog,
 * whose outcome goes to callback.
 */
package group.flowbird.mpp.epurse.topUp

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import group.flowbird.mpp.epurse.CurrencyUtils
import group.flowbird.mpp.epurse.DecimalDigitsInputFilter
import group.flowbird.mpp.epurse.EPurseFragment
import group.flowbird.mpp.epurse.R
import group.flowbird.mpp.epurse.UiUtils
import group.flowbird.mpp.epurse.topUp.adapters.TopUpStepViewModel
import group.flowbird.mpp.epurse.topUp.adapters.TopUpStepsAdapter
import group.flowbird.mpp.epurse.topUp.models.CreateOrderTopUpReqModel
import group.flowbird.mpp.epurse.topUp.models.CreateOrderTopUpRespModel
import group.flowbird.mpp.epurse.topUp.models.TopUpFee
import group.flowbird.mpp.epurse.views.EPurseAlert
import group.flowbird.mpp.features.ePurse.interfaces.TopUpViewInterface
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.models.PaymentMethodsTopUp
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Currency

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EPurseTopUpFragment : EPurseFragment(), TopUpViewInterface, TopUpFragmentHolder {
    /**
     * Returns this fragment, so code that only holds a TopUpFragmentHolder can reach the shared
     * fields and methods.
     */
    override val topUpFragment: EPurseTopUpFragment get() = this

    companion object {
        const val CUSTOM_AMOUNT_RELATE_ON_STEP = false
    }

    /**
     * Set only through showSelectedPaymentMethod; null means no method is chosen, and the screen
     * then shows the add-payment view.
     */
    internal var selectedPaymentMethod: PaymentMethodModel? = null
    private var confirmationDialog: TopUpConfirmationDialog? = null
    internal var orderResponse: CreateOrderTopUpRespModel? = null
    /**
     * Maps each preset amount to its optional fee, as sent in the created order; stays null until
     * a response with steps arrives.
     */
    internal var topUpSteps: Map<Double, TopUpFee?>? = null
    /**
     * minAmount and maxAmount are the smallest and largest step keys, used by
     * customAmountErrorMessage for the allowed range.
     */
    internal var minAmount: Double = 0.0
    internal var maxAmount: Double = 0.0
    private var feeSubscription: Disposable? = null
    private val stepViewModels: ArrayList<TopUpStepViewModel> = arrayListOf()
    /**
     * Last fee computed by updateFeeText; 0.0 when no step at or above customAmount has a
     * parseable fee.
     */
    internal var fee: Double = 0.0
    /**
     * The typed amount multiplied by 100, so "12,5" is stored as 1250.0; compared directly against
     * the step keys in updateFeeText.
     */
    internal var customAmount: Double = 0.0
    /**
     * When true, the next text change keeps customAmount and the checked step as they are, then
     * resets the flag to false.
     */
    internal var skipNextTextChange = false


    /**
     * Returns at once without a toolbar in the view; the bar's title, tinted back arrow and
     * finish-on-back are set only when the host is an AppCompatActivity.
     */
    private fun setupToolbar() {
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar) ?: return
        val activity = activity as AppCompatActivity?
        if (activity != null) {
            activity.setSupportActionBar(toolbar)

            activity.supportActionBar?.run {
                title = getTranslatedString(group.flowbird.mpp.R.string.general_app_name)
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                toolbar.navigationIcon = UiParamsSetter.applyTintColorOnDrawable(
                    toolbar.navigationIcon,
                    uiParams.navigationBarTextColor
                )
                toolbar.setNavigationOnClickListener {
                    activity.finish()
                }
            }
        }

        // The background is a left-to-right two-colour gradient with square corners when enabled,
        // otherwise the plain navigation bar tint.
        if (uiParams.navBarGradientEnabled) {
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                    uiParams.navBarGradientFirstColor,
                    uiParams.navBarGradientSecondColor
                )
            )
            gradientDrawable.cornerRadius = 0f
            toolbar.background = gradientDrawable
        } else {
            toolbar.setBackgroundColor(uiParams.navigationBarTintColor)
        }
    }

    /**
     * Each lazy lookup keeps its first result, including null if it is read before onCreateView
     * returns, and is not refreshed if the view is later recreated.
     */
    private val customAmountLayout by lazy { view?.findViewById<TextInputLayout>(R.id.tilCustomAmount) }
    private val parentLayout by lazy { view?.findViewById<LinearLayout>(R.id.parentLL) }
    private val paymentMeansLayout by lazy { view?.findViewById<LinearLayout>(com.parkeon.whoosh.R.id.paymentMeansLinearLayout) }
    private val addPaymentView by lazy { view?.findViewById<TextView>(R.id.epurseTopUpAddPaymentLayout) }
    private val titleView by lazy { view?.findViewById<TextView>(R.id.epurseTopUpTitleTextView) }
    private val labelView by lazy { view?.findViewById<TextView>(R.id.epurseTopUpLabelTextView) }
    private val amountView by lazy { view?.findViewById<TextView>(R.id.epurseTopUpAmountTextView) }
    private val enterCustomAmountLabel by lazy { view?.findViewById<TextView>(R.id.epurseEnterCustomAmountLabel) }
    internal val customAmountEditText by lazy { view?.findViewById<TextInputEditText>(R.id.epurseTopUpCustomAmountEt) }
    private val okButton by lazy { view?.findViewById<Button>(R.id.okButton) }
    private val editTextCard by lazy { view?.findViewById<CardView>(R.id.editTextParent) }
    /**
     * The steps list and fee label are searched inside parentLayout, so they resolve to null when
     * that layout is missing.
     */
    private val stepsRecycler by lazy { parentLayout?.findViewById<RecyclerView>(R.id.stepsRv) }
    private val feeView by lazy { parentLayout?.findViewById<TextView>(R.id.tvFee) }
    /**
     * The adapter reports taps to StepSelectListener, which holds this fragment.
     */
    private val stepsAdapter by lazy { TopUpStepsAdapter(uiParams, StepSelectListener(this)) }

    /**
     * Does nothing, and shows no progress dialog, when the account has no recipient; otherwise the
     * progress dialog stays up until one of the two callbacks hides it.
     */
    private fun createOrder() {
        ePurse.account?.data?.recipient?.let { recipient ->
            screenManager.showProgressDialog()
            apiInterface.topUpOrderCreate(
                ePurse.localizedApiUrl + "tm/store.example/order/v1/",
                action = "create",
                data = CreateOrderTopUpReqModel(recipient, true)
            ).enqueue(object : Callback<CreateOrderTopUpRespModel> {
                override fun onFailure(call: Call<CreateOrderTopUpRespModel>, t: Throwable) {
                    screenManager.hideProgressDialog()
                    t.message?.let { showAlert(message = it) }
                }

                // The status code is not checked here: a null body skips the data part, but the
                // layout set-up below still runs with whatever fields were already set.
                override fun onResponse(
                    call: Call<CreateOrderTopUpRespModel>, response: Response<CreateOrderTopUpRespModel>
                ) {
                    response.body()?.let { response ->
                        orderResponse = response
                        // Reading the methods also stores every converted method in
                        // ePurse.topUpMethods; a null default leads to the add-payment view
                        // instead of a method card.
                        val defaultMethod = getDefaultMethod(response.orders[0].topUpOrderResponse.paymentMethods)
                        showSelectedPaymentMethod(defaultMethod?.let {
                            PaymentMethodModel.create(
                                customerId = response.customer ?: "",
                                recipientId = response.orders[0].topUpOrderResponse.parkFacility ?: "",
                                recipientName = response.orders[0].topUpOrderResponse.city ?: "",
                                currency = response.orders[0].topUpOrderResponse.currency ?: "",
                                paymentMean = it
                            )
                        })

                        response.orders[0].topUpOrderResponse.topUpSteps?.let { steps ->
                            topUpSteps = steps
                            // min() and max() return null for an empty map, so the !! here throws
                            // when the server sends an empty steps map.
                            minAmount = steps.keys.min()!!
                            maxAmount = steps.keys.max()!!

                        }
                        // Appends the currency symbol in parentheses to the label's current text,
                        // so each successful response adds another suffix; Currency.getInstance
                        // throws for a code it does not know.
                        enterCustomAmountLabel?.let { label ->
                            val currency = orderResponse?.let {
                                response.orders[0].topUpOrderResponse.currency?.let { code -> Currency.getInstance(code) }
                            }
                            label.text = "${label.text} (${CurrencyUtils.getCurrencySymbol(currency)})"
                        }
                    }

                    parentLayout?.visibility = View.VISIBLE
                    stepsRecycler?.let { recyclerView ->
                        recyclerView.adapter = stepsAdapter

                        topUpSteps?.let { steps ->
                            val context = recyclerView.context
                            // The grid has 6 columns: a span of 2 puts three items in a row, a
                            // span of 3 puts two and a span of 6 puts one.
                            val gridLayoutManager = GridLayoutManager(context, 6).apply {
                                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                    override fun getSpanSize(position: Int): Int {
                                        // The span depends on the step count. With 9 or 6 steps
                                        // there are rows of three; with 8, two rows of three and
                                        // then positions 6 and 7 as a pair. With 7, positions 0 to
                                        // 2 form a row of three and 3 to 6 two pairs. With 5, a
                                        // row of three and a pair; with 4, two pairs; with 2, one
                                        // pair; with 1, full width. Any other count, such as 10,
                                        // uses rows of three.
                                        return when {
                                            steps.size == 9 -> 2
                                            steps.size == 8 -> {
                                                when (position) {
                                                    6, 7 -> 3
                                                    else -> 2
                                                }
                                            }

                                            steps.size == 7 -> {
                                                when (position) {
                                                    3, 4, 5, 6 -> 3
                                                    else -> 2
                                                }
                                            }

                                            steps.size == 6 -> 2
                                            steps.size == 5 -> when (position) {
                                                3, 4 -> 3
                                                0, 1, 2 -> 2
                                                else -> 2
                                            }

                                            steps.size == 4 -> when (position) {
                                                2, 3 -> 3
                                                0, 1 -> 3
                                                else -> 2
                                            }
                                            steps.size == 3 -> 2
                                            steps.size == 2 -> when (position) {
                                                0, 1 -> 3
                                                else -> 2
                                            }
                                            steps.size == 1 -> when (position) {
                                                0 -> 6
                                                else -> 2
                                            }

                                            else -> 2
                                        }
                                    }
                                }
                            }
                            recyclerView.layoutManager = gridLayoutManager

                            // The step models are rebuilt only when the order has a currency code;
                            // each model takes its index in the map's order, the amount key and
                            // the fee parsed to a double, with 0.0 when missing or unparseable.
                            orderResponse?.let { order ->
                                order.orders[0].topUpOrderResponse.currency?.let { currency ->
                                    stepViewModels.clear()
                                    steps.entries.forEachIndexed { index, entry ->
                                        stepViewModels.add(
                                            TopUpStepViewModel(
                                                idx = index,
                                                amount = entry.key,
                                                fee = entry.value?.topUpFee?.toDoubleOrNull() ?: 0.0,
                                                currency = currency
                                            )
                                        )
                                    }
                                    stepsAdapter.setStepList(stepViewModels)
                                }
                            }
                        }
                    }

                    okButton?.let { button ->
                        UiUtils.applyColorOnButton(button, uiParams.buttonsThemeColor)
                        button.setOnClickListener(TopUpClickListener(this@EPurseTopUpFragment))
                    }

                    paymentMeansLayout?.let { paymentMeansLayout ->
                        paymentMeansLayout.setOnClickListener(PaymentMethodClickListener(this@EPurseTopUpFragment))
                        // Called again once the click listener is set, so the payment area matches
                        // the current selection, which may have changed since the default was
                        // applied.
                        showSelectedPaymentMethod(selectedPaymentMethod)
                    }
                    addPaymentView?.apply {
                        // The add-payment label gets the translated placeholder only when a host
                        // top-up interface is registered.
                        if (ePurse.topUpViewInterface != null) {
                            text = getTranslatedString(group.flowbird.mpp.R.string.epurse_top_up_payment_buy_with_placeholder)
                        }
                    }

                    orderResponse?.run {
                        // The custom field is shown, limited to two decimal digits, when the order
                        // allows custom amounts or offers exactly one step; otherwise both the
                        // field and the OK button are hidden.
                        if (this.orders[0].topUpOrderResponse.topUpCustomAmountAllowed || topUpSteps?.size == 1) {
                            customAmountEditText?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(2))
                            customAmountEditText?.visibility = View.VISIBLE
                        } else {
                            customAmountEditText?.visibility = View.GONE

                            okButton?.visibility = View.GONE
                        }
                    }
                    screenManager.hideProgressDialog()
                }
            })
        }
    }

    // Converts the offered methods, stores them as the top-up methods and returns the last one flagged as default.
    private fun getDefaultMethod(paymentMethods: List<PaymentMethodsTopUp>): PaymentMethod? {
        var defaultMethod: PaymentMethod? = null
        val methods = ArrayList<PaymentMethod>()
        paymentMethods.forEach {
            val method = PaymentMethod(it)
            methods.add(method)
            if (method.isDefault) {
                defaultMethod = method
            }
        }
        ePurse.topUpMethods = methods
        return defaultMethod
    }

    /**
     * Unchecks the previously checked step whose amount differs and checks every step whose amount
     * matches, refreshing only those rows. Since the models come from map keys, at most one step
     * matches. The fee is then derived from customAmount, not from the amount passed in.
     */
    internal fun selectStep(amount: Double) {
        stepViewModels.forEachIndexed { index, step ->
            if (step.isChecked && step.amount != amount) {
                step.isChecked = false
                stepsAdapter.notifyItemChanged(index)
            } else if (step.amount == amount) {
                step.isChecked = true
                stepsAdapter.notifyItemChanged(index)
            }
        }
        updateFeeText()
    }

    /**
     * Marks the custom field as invalid: it turns on the error, paints the card and the error text
     * in the warning colour, and writes the translated message followed by the quoted min-to-max
     * range in the order's currency.
     */
    internal fun customAmountErrorMessage() {
        orderResponse?.let { order ->
            val minText = CurrencyUtils.adaptCurrencyPositionToSymbol(
                minAmount.toString(),
                Currency.getInstance(order.orders[0].topUpOrderResponse.currency)
            )
            val maxText = CurrencyUtils.adaptCurrencyPositionToSymbol(
                maxAmount.toString(),
                Currency.getInstance(order.orders[0].topUpOrderResponse.currency)
            )
            customAmountLayout?.isErrorEnabled = true
            editTextCard?.setCardBackgroundColor(uiParams.warningColor)
            customAmountLayout?.setErrorTextColor(ColorStateList.valueOf(uiParams.warningColor))
            customAmountLayout?.error =
                "${getTranslatedString(group.flowbird.mpp.R.string.epurse_topup_form_invalid_amount_popup_message)}${System.lineSeparator()}\"$minText - $maxText\""
        }
    }

    /**
     * Opens the dialog only when the order id, the selected method's uid, its masked PAN and the
     * order currency are all present. Otherwise confirmationDialog is set to null and nothing is
     * shown. The host activity must be an EPurseTopUpActivity for the cast.
     */
    internal fun goToTopUpConfirmationDialog(amount: Double, fee: Double) {
        orderResponse?.let { order ->
            val fragmentActivity = activity ?: return
            val dialog = order.id?.let { orderId ->
                selectedPaymentMethod?.let { paymentMethod ->
                    val uid = paymentMethod.uid
                    if (uid != null && paymentMethod.data.maskedPANNumber != null) {
                        order.orders[0].topUpOrderResponse.currency?.let { currency ->
                            TopUpConfirmationDialog(
                                activity as EPurseTopUpActivity,
                                callback,
                                orderId,
                                uid,
                                amount,
                                fee,
                                Currency.getInstance(currency),
                                !order.orders[0].topUpOrderResponse.suggestTokenization || paymentMethod.isTokenization
                            )
                        }
                    } else {
                        null
                    }
                }
            }
            confirmationDialog = dialog
            dialog?.show(fragmentActivity.supportFragmentManager, TopUpConfirmationDialog::class.java.name)
        }
    }

    /**
     * On success, the listener gets the transient balance, and the alert's OK button closes the
     * activity. A failure hides the progress dialog and shows an alert with its message.
     */
    private var responseCallback: Callback<CreateOrderTopUpRespModel> = object : Callback<CreateOrderTopUpRespModel> {
        override fun onResponse(call: Call<CreateOrderTopUpRespModel>, response: Response<CreateOrderTopUpRespModel>) {
            val responseBody = response.body()
            screenManager.hideProgressDialog()
            // A non-success status and a missing body are handled the same way: an alert showing
            // the HTTP status message.
            if (!response.isSuccessful || responseBody == null) {
                showAlert(message = response.message())
                return
            }
            ePurse.topUpViewInterface?.onTopUpComplete(responseBody.parkingTicket.transientBalance)
            showAlert(
                title = getTranslatedString(group.flowbird.mpp.R.string.epurse_topup_form_success_popup_title),
                message = getTranslatedString(group.flowbird.mpp.R.string.epurse_topup_form_success_popup_message),
                positiveButton = EPurseAlert.EPurseAlertButton(
                    getTranslatedString(group.flowbird.mpp.R.string.general_ok), object : Runnable {
                        override fun run() {
                            activity?.finish()
                        }
                    })
            )
        }

        override fun onFailure(call: Call<CreateOrderTopUpRespModel>, t: Throwable) {
            screenManager.hideProgressDialog()
            t.message?.let { showAlert(message = it) }
        }
    }

    /**
     * Exposes the response handler handed to the confirmation dialog; assigning a new value
     * replaces the default success and failure handling for later dialogs.
     */
    internal var callback: Callback<CreateOrderTopUpRespModel>
        get() = responseCallback
        set(value) {
            responseCallback = value
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.epurse_top_up_fragment, container, false)
        return rootView
    }

    override fun requestOperationDetails(
        orderId: String?, orderUri: String?, callback: Callback<OrderDetails>
    ) {
    }

    override fun showOperationDetails(orderDetails: OrderDetails?) {
    }

    /**
     * Stores the selection first, then shows the method card and hides the add-payment view, or
     * the reverse for null.
     */
    fun showSelectedPaymentMethod(paymentMethod: PaymentMethodModel?) {
        selectedPaymentMethod = paymentMethod
        if (paymentMethod != null) {
            PaymentMeansViewInitializer(view, uiParams, false).initView(
                paymentMethod,
                false,
                null,
                false,
                true,
                uiParams.themeColor
            )
            paymentMeansLayout?.visibility = View.VISIBLE
            addPaymentView?.visibility = View.GONE
        } else {
            paymentMeansLayout?.visibility = View.GONE
            addPaymentView?.visibility = View.VISIBLE
        }
    }

    /**
     * Both click handlers only forward to the host's top-up interface and do nothing when none is
     * registered.
     */
    override fun onAddPaymentMethodClick(
        topUpMethods: List<PaymentMethod>?, suggestTokinization: Boolean, isTokenizationRequired: Boolean
    ) {
        ePurse.topUpViewInterface?.onAddPaymentMethodClick(
            topUpMethods, suggestTokinization, isTokenizationRequired
        )
    }

    override fun onChoosePaymentMethodClick(
        topUpMethods: List<PaymentMethod>?, suggestTokinization: Boolean, isTokenizationRequired: Boolean
    ) {
        ePurse.topUpViewInterface?.onChoosePaymentMethodClick(
            topUpMethods, suggestTokinization, isTokenizationRequired
        )
    }

    /**
     * Ends the payment-method subscription when the fragment leaves its activity.
     */
    override fun onDetach() {
        feeSubscription?.dispose()
        super.onDetach()
    }

    /**
     * Any earlier subscription is disposed before a new one is made, so returning to the screen
     * never leaves two consumers of ePurse.topUpMethod. Work runs on a computation thread, and
     * results reach PaymentMethodConsumer on the main thread.
     */
    override fun onStart() {
        super.onStart()
        feeSubscription?.dispose()
        feeSubscription = ePurse.topUpMethod.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation()).subscribe(PaymentMethodConsumer<PaymentMethodModel>(this))
    }

    override fun onTopUpComplete(transientBalance: Double?) {
        ePurse.topUpViewInterface?.onTopUpComplete(transientBalance)
    }

    /**
     * Colours are applied before createOrder starts the request, so the lazy views are resolved
     * while the view exists; the response callback later reads the same cached views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UiUtils.applyTextColor(titleView, uiParams.ePurseScreenTitleTextColor)
        UiUtils.applyTextColor(labelView, uiParams.ePurseScreenTitleTextColor)
        UiUtils.applyTextColor(amountView, uiParams.ePurseScreenTitleTextColor)
        UiUtils.applyTextColor(enterCustomAmountLabel, uiParams.ePurseScreenTitleTextColor)
        UiUtils.applyTextColor(addPaymentView, uiParams.separatorColor)
        customAmountEditText?.let {
            UiUtils.applyTextColor(it, uiParams.ePurseTextColor)
            it.setHintTextColor(uiParams.inputHintTextColor)
        }
        createOrder()
        editTextCard?.setCardBackgroundColor(uiParams.subViewBGColor)
        setupToolbar()

        customAmountEditText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Any edit clears the error state set by customAmountErrorMessage before the amount is
            // re-read.
            override fun afterTextChanged(s: Editable?) {
                customAmountLayout?.isErrorEnabled = false
                editTextCard?.setCardBackgroundColor(uiParams.subViewBGColor)
                customAmountLayout?.error = null

                if (!skipNextTextChange) {
                    // A comma is accepted as the decimal separator, and text that does not parse
                    // counts as 0.0; the checked step is then cleared, because a typed amount
                    // replaces a preset choice.
                    customAmount =
                        (s.toString().replace(",", ".").toDoubleOrNull() ?: 0.0).times(100)
                    stepViewModels.find { it.isChecked }?.isChecked = false
                    stepsAdapter.notifyDataSetChanged()
                }
                else {
                    skipNextTextChange = false                }

                updateFeeText()

            }
        })

        UiUtils.applyTextColor(feeView, uiParams.warningColor)
    }

    /**
     * Picks the first step, in the map's iteration order, whose amount is at or above
     * customAmount. With steps 500 and 1000 carrying fees "0.3" and "0.5" in that order, typing 7
     * gives 700.0, matches 1000 and shows 0.5. A fee of zero or below hides the label and clears
     * its text.
     */
    private fun updateFeeText() {
        feeView?.let { feeView ->
            fee = topUpSteps?.entries?.firstOrNull { it.key >= customAmount }?.value?.topUpFee?.toDoubleOrNull() ?: 0.0
            if (fee > 0.0) {
                // An empty or unknown currency code gives null instead of throwing, and the fee is
                // then formatted without a currency.
                val currency = try {
                    orderResponse?.orders?.get(0)?.topUpOrderResponse?.currency?.takeIf { !TextUtils.isEmpty(it) }
                        ?.let { Currency.getInstance(it) }
                } catch (e: IllegalArgumentException) {
                    null
                }

                feeView.visibility = View.VISIBLE
                feeView.text = getTranslatedString(group.flowbird.mpp.R.string.epurse_topup_form_transaction_fee_text) + " " + CurrencyUtils.adaptCurrencyPositionToSymbol(fee.toString(),currency)
            } else {
                feeView.visibility = View.GONE
                feeView.text = null
            }
        }
    }
}
