/*
 * Lets a user change an e-purse account's automatic recharge settings: whether recharge is active,
 * the payment method, the balance threshold and the recharge amount. onViewCreated styles the
 * screen, wires both amount editors and the payment method stream, and then requests a top-up
 * order. The order response supplies the currency, the payment methods and the top-up steps, whose
 * first and last keys bound the amounts. That response calls updateUi, which loads the stored
 * values and their baselines, after which updateSaveButtonState enables saving only when something
 * was edited. Editors hold major units while bounds, baselines and the save request use minor
 * units, hence the factors of 100.
 */
package group.flowbird.mpp.epurse.details

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import group.flowbird.mpp.epurse.CurrencyUtils
import group.flowbird.mpp.epurse.R
import group.flowbird.mpp.epurse.UiUtils
import group.flowbird.mpp.epurse.details.models.AutoRechargeReqModel
import group.flowbird.mpp.epurse.topUp.models.CreateOrderTopUpReqModel
import group.flowbird.mpp.epurse.topUp.models.CreateOrderTopUpRespModel
import group.flowbird.mpp.epurse.topUp.models.Orders
import group.flowbird.mpp.epurse.views.EPurseAlert
import group.flowbird.mpp.features.ePurse.interfaces.TopUpViewInterface
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.models.PaymentMethodData
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.models.PaymentMethodsTopUp
import group.flowbird.mpp.translation.model.MSwitch
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.Currency

import kotlin.math.roundToLong

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hosts the screen and also implements TopUpViewInterface. It forwards choosing and adding a
 * payment method to the interface held by ePurse, and ignores operation details and top-up
 * completion.
 */
class AutoTopUpFragment : DetailsFragment(), TopUpViewInterface {

    /**
     * Every view lookup below is lazy, so it is resolved on first use and then cached. First use
     * must come after onCreateView has produced the view, otherwise a null result is kept for the
     * rest of the fragment's lifetime.
     */
    private val saveButton by lazy { view?.findViewById<Button>(R.id.btnSave) }
    private val topUpMethodsLayout by lazy { view?.findViewById<LinearLayout>(R.id.topUpMethodsLinearLayout) }
    private val addPaymentLayout by lazy { view?.findViewById<TextView>(R.id.epurseAutoTopUpAddPaymentLayout) }
    private val autoRechargeTitle by lazy { view?.findViewById<TextView>(R.id.autoRechargeTitle) }
    private val enableLabel by lazy { view?.findViewById<TextView>(R.id.enableAutoRechargeLabel) }
    private val description by lazy { view?.findViewById<TextView>(R.id.descriptionAutoRecharge) }
    private val topUpMethodLabel by lazy { view?.findViewById<TextView>(R.id.topUpLabel) }
    private val minThresholdLabel by lazy { view?.findViewById<TextView>(R.id.minThresholdLabel) }
    private val amountTopUpLabel by lazy { view?.findViewById<TextView>(R.id.amountTopUpLabel) }
    internal val switcher by lazy { view?.findViewById<MSwitch>(R.id.autoRechargeIsActive) }
    private val autoTopUpDetails by lazy { view?.findViewById<View>(R.id.rlAutoTopUpDetails) }
    /**
     * The cast makes this lookup throw if the view does not exist yet or lacks the picker, so the
     * picker children below also need an existing view.
     */
    private val minThresholdPicker by lazy { view?.findViewById<View>(R.id.minThresholdPicker) as View }
    private val switchLabel by lazy { this.view?.findViewById<TextView>(R.id.tvAutoRechargeSwLabel) }

    /**
     * Both pickers share one layout, so the same ids buttonMinus, buttonPlus and amountEt are
     * looked up inside each picker's root to tell the two pickers apart.
     */
    internal val minThresholdMinusButton by lazy {
        minThresholdPicker.findViewById<ImageButton>(R.id.buttonMinus)
    }
    internal val minThresholdPlusButton by lazy {
        minThresholdPicker.findViewById<ImageButton>(R.id.buttonPlus)
    }
    val minThresholdEditText by lazy {
        minThresholdPicker.findViewById<EditText>(R.id.amountEt)
    }
    private val amountTopUpPicker by lazy { view?.findViewById<View>(R.id.amountTopUpPicker) as View }
    internal val amountMinusButton by lazy { amountTopUpPicker.findViewById<ImageButton>(R.id.buttonMinus) }
    internal val amountPlusButton by lazy { amountTopUpPicker.findViewById<ImageButton>(R.id.buttonPlus) }
    val amountEditText by lazy { amountTopUpPicker.findViewById<EditText>(R.id.amountEt) }
    private val separator by lazy { this.view?.findViewById<View>(R.id.separator) }
    private val enableLayout by lazy { view?.findViewById<LinearLayout>(R.id.enableAutoRechargeLl) }

    /**
     * Subscription to ePurse.topUpMethod. It is disposed before re-subscribing in onViewCreated
     * and again on detach.
     */
    private var topUpSubscription: Disposable? = null
    /**
     * Set by setAmountText just before it writes text. The next afterTextChanged call of either
     * watcher then skips validation once and clears the flag, so values set by code are not
     * re-parsed and do not raise range alerts.
     */
    internal var skipNextTextUpdate: Boolean = false
    /**
     * False until updateUi finishes. While it is false, updateSaveButtonState keeps the save
     * button disabled. createAutoTopUpOrder clears it before re-running updateUi.
     */
    private var initFinished: Boolean = false
    /**
     * Baselines in minor units, taken from the stored account in updateUi. updateSaveButtonState
     * divides them by 100 and compares them with the editors to detect edits.
     */
    private var minThresholdValue = 0.0
    private var amountTopUpValue = 0.0
    /**
     * Cached bounds in minor units from the top-up steps. A value of 0.0 means not yet computed,
     * so getTopUpMin and getTopUpMax retry until an order is present, and each new order resets
     * both to 0.0.
     */
    private var topUpMin = 0.0
    private var topUpMax = 0.0
    var topUpOrderData: Orders? = null
    /**
     * Assigning the order also derives topUpOrderData from its first order. A null orders list
     * gives null, while an empty list makes get(0) throw.
     */
    private var topUpOrder: CreateOrderTopUpRespModel? = null
        set(value) {
            field = value
            topUpOrderData = value?.orders?.get(0)
        }
    /**
     * Assigned only when updateUi receives a non-null account. updateSaveButtonState reads it once
     * initFinished is true, so that assignment has to happen first.
     */
    private lateinit var initialSettings: PaymentMethodData
    /**
     * Payment method that the save request sends as the auto recharge method. When it is null, the
     * add-payment prompt is shown instead of the method row.
     */
    internal var selectPaymentMethod: PaymentMethodModel? = null
    /**
     * Fallback list searched for the account's stored method when the order offers no matching
     * one.
     */
    private var paymentMethods: List<PaymentMethodModel>? = null

    /**
     * Operation details are not shown on this screen, so this method and requestOperationDetails
     * have empty bodies.
     */
    override fun showOperationDetails(orderDetails: OrderDetails?) {
    }

    override fun requestOperationDetails(orderId: String?, orderUri: String?, callback: Callback<OrderDetails>) {
    }

    override fun onChoosePaymentMethodClick(
        topUpMethods: List<PaymentMethod>?,
        suggestTokinization: Boolean,
        isTokenizationRequired: Boolean
    ) {
        // Forwarded to the host interface; with no interface installed, nothing happens.
        ePurse.topUpViewInterface?.onChoosePaymentMethodClick(topUpMethods, suggestTokinization, isTokenizationRequired)
    }

    override fun onAddPaymentMethodClick(
        topUpMethods: List<PaymentMethod>?,
        suggestTokinization: Boolean,
        isTokenizationRequired: Boolean
    ) {
        // Forwards to the host interface like onChoosePaymentMethodClick; a null interface makes
        // it a no-op.
        ePurse.topUpViewInterface?.onAddPaymentMethodClick(topUpMethods, suggestTokinization, isTokenizationRequired)
    }

    /**
     * This screen never requests the e-card view.
     */
    override fun isECardVisible(): Boolean = false

    override fun onTopUpComplete(transientBalance: Double?) {
//        Do nothing, because no need to update ui here
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.auto_recharge_settings_fragment, container, false)
    }

    override fun onDetach() {
        // Disposing here stops the payment method stream from calling showSelectedPaymentMethod on
        // a fragment that is no longer attached.
        topUpSubscription?.dispose()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any earlier subscription is disposed first, so a recreated view does not receive each
        // emission twice.
        topUpSubscription?.dispose()
        // Each emitted payment method is delivered on the main thread because
        // showSelectedPaymentMethod changes views. subscribeOn chooses where the upstream work
        // starts.
        topUpSubscription = ePurse.topUpMethod
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation())
            .subscribe(Consumer {
                showSelectedPaymentMethod(it)
            })

        // Labels take translated strings and colours from uiParams. Each lookup is null-safe, so a
        // layout without that view is simply skipped.
        autoRechargeTitle?.let {
            it.text = getTranslatedString(group.flowbird.mpp.R.string.epurse_settings_auto_recharge_subtitle)
            UiUtils.applyTextColor(it, uiParams.ePurseScreenTitleTextColor)
            it.setBackgroundColor(uiParams.mainBGColor)
        }
        enableLabel?.let {
            it.text = getTranslatedString(group.flowbird.mpp.R.string.epurse_settings_auto_recharge_enable_label)
            UiUtils.applyTextColor(it, uiParams.ePurseTextColor)
        }
        separator?.setBackgroundColor(uiParams.mainBlackColor20)
        enableLayout?.setBackgroundColor(uiParams.subViewBGColor)

        description?.let {
            it.text = getTranslatedString(group.flowbird.mpp.R.string.epurse_settings_auto_recharge_description_text)
            UiUtils.applyTextColor(it, uiParams.ePurseTextColor)
        }
        topUpMethodLabel?.let {
            it.text = getTranslatedString(group.flowbird.mpp.R.string.epurse_settings_auto_recharge_topup_method_label)
            UiUtils.applyTextColor(it, uiParams.ePurseLabelTextColor)
        }
        minThresholdLabel?.let {
            it.text = getTranslatedString(group.flowbird.mpp.R.string.epurse_settings_auto_recharge_minimum_threshold_label)
            UiUtils.applyTextColor(it, uiParams.ePurseTextColor)
        }
        amountTopUpLabel?.let {
            it.text = getTranslatedString(group.flowbird.mpp.R.string.epurse_settings_auto_recharge_amount_label)
            UiUtils.applyTextColor(it, uiParams.ePurseTextColor)
        }
        UiUtils.applyTextColor(switchLabel, uiParams.ePurseTextColor)
        UiUtils.applyColorOnSwitch(
            switcher,
            uiParams.switcherActiveColor,
            uiParams.switcherActiveColor,
            uiParams.mainBGColor
        )

        UiUtils.applyColorOnButton(saveButton, uiParams.buttonsThemeColor)
        // Validating watcher for the threshold editor. amountEditText below installs an identical
        // one, and the it-checks inside each watcher pick which pair of step buttons to update, so
        // here only the threshold branches ever run.
        minThresholdEditText?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // no need
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // no need
                }

                override fun afterTextChanged(s: Editable?) {
                    val inputString = s.toString().replace(",", ".")
                    if (!skipNextTextUpdate) {
                        // The watcher is removed while the validated text is written, so setText
                        // does not call afterTextChanged again recursively. It is re-added
                        // afterwards.
                        it.removeTextChangedListener(this)
                        it.setText(validateAmount(inputString))
                        it.addTextChangedListener(this)
                    } else {
                        skipNextTextUpdate = false
                    }
                    // The text is re-read after validation, so the button state reflects the value
                    // actually shown rather than the raw input.
                    val value = it.text.toString().replace(",", ".")

                    if (value.toDoubleOrNull() != null) {
                        // Bounds are in minor units, so the major-unit value is multiplied by 100.
                        // With a minimum of 500, a value of 5 gives 500, which disables minus and
                        // enables plus. Unparseable text leaves the button states unchanged.
                        if ((value.toDouble() * 100) <= getTopUpMin()) {
                            if (it == minThresholdEditText) {
                                minThresholdMinusButton?.isEnabled = false
                                minThresholdPlusButton?.isEnabled = true
                            } else if (it == amountEditText) {
                                amountMinusButton?.isEnabled = false
                                amountPlusButton?.isEnabled = true
                            }
                        } else if ((value.toDouble() * 100) >= getTopUpMax()) {
                            if (it == minThresholdEditText) {
                                minThresholdPlusButton?.isEnabled = false
                                minThresholdMinusButton?.isEnabled = true
                            } else if (it == amountEditText) {
                                amountPlusButton?.isEnabled = false
                                amountMinusButton?.isEnabled = true
                            }
                        } else {
                            if (it == minThresholdEditText) {
                                minThresholdPlusButton?.isEnabled = true
                                minThresholdMinusButton?.isEnabled = true
                            } else if (it == amountEditText) {
                                amountPlusButton?.isEnabled = true
                                amountMinusButton?.isEnabled = true
                            }
                        }
                    }
                    // Moves the cursor to the end. value has the same length as the text because
                    // only commas were swapped for dots.
                    it.setSelection(value.length)
                    // Any edit can change whether the screen differs from the saved settings.
                    updateSaveButtonState()
                }
            })
            it.onFocusChangeListener = AutoTopUpFocusListener(this, it)
        }
        // Same validation as the threshold watcher, applied to the recharge amount; here only the
        // amountEditText branches take effect.
        amountEditText?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // no need
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // no need
                }

                override fun afterTextChanged(s: Editable?) {
                    val inputString = s.toString().replace(",", ".")
                    if (!skipNextTextUpdate) {
                        it.removeTextChangedListener(this)
                        it.setText(validateAmount(inputString))
                        it.addTextChangedListener(this)
                    } else {
                        skipNextTextUpdate = false
                    }
                    val value = it.text.toString().replace(",", ".")

                    if (value.toDoubleOrNull() != null) {
                        if ((value.toDouble() * 100) <= getTopUpMin()) {
                            if (it == minThresholdEditText) {
                                minThresholdMinusButton?.isEnabled = false
                                minThresholdPlusButton?.isEnabled = true
                            } else if (it == amountEditText) {
                                amountMinusButton?.isEnabled = false
                                amountPlusButton?.isEnabled = true
                            }
                        } else if ((value.toDouble() * 100) >= getTopUpMax()) {
                            if (it == minThresholdEditText) {
                                minThresholdPlusButton?.isEnabled = false
                                minThresholdMinusButton?.isEnabled = true
                            } else if (it == amountEditText) {
                                amountPlusButton?.isEnabled = false
                                amountMinusButton?.isEnabled = true
                            }
                        } else {
                            if (it == minThresholdEditText) {
                                minThresholdPlusButton?.isEnabled = true
                                minThresholdMinusButton?.isEnabled = true
                            } else if (it == amountEditText) {
                                amountPlusButton?.isEnabled = true
                                amountMinusButton?.isEnabled = true
                            }
                        }
                    }
                    it.setSelection(value.length)
                    updateSaveButtonState()
                }
            })
            // The focus listener greys the text when the editor loses focus.
            it.onFocusChangeListener = AutoTopUpFocusListener(this, it)
        }
        // The order request starts last. Its response calls updateUi, which depends on the top-up
        // bounds the order provides.
        createAutoTopUpOrder()
    }

    /**
     * Update UI by account model. [ePurseAcc] can be null
     */
    override fun updateUi(ePurseAcc: PaymentMethodModel?) {
        // A null account leaves initialSettings and the baselines as they were, and only the view
        // wiring below runs.
        if (ePurseAcc != null) {
            // data is asserted non-null, so an account without data throws here.
            initialSettings = ePurseAcc.data!!

            val autoRech = initialSettings.autoRecharge
            // When auto recharge is inactive, both baselines fall back to the minimum step. The
            // editors show that same minimum, so it is not counted as an edit.
            amountTopUpValue = if (autoRech?.isActive == true) autoRech.amount else getTopUpMin()
            minThresholdValue = if (autoRech?.isActive == true) initialSettings.minThreshold ?: 0.0 else getTopUpMin()
        }

        // Progress is shown while the screen is wired and hidden at the end of this method.
        screenManager.showProgressDialog()

        addPaymentLayout?.let {
            // The underlined add-card label is only set when a host interface exists. Without one,
            // a click shows a dialog whose OK leaves the screen.
            if (ePurse.topUpViewInterface != null) {
                val originalText = getTranslatedString(group.flowbird.mpp.R.string.epurse_settings_topup_methods_emthy_add_card_label)
                val spannableString = SpannableString(originalText)
                spannableString.setSpan(UnderlineSpan(), 0, originalText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.text = spannableString
            }

            it.setOnClickListener {
                if (ePurse.topUpViewInterface != null) {
                    // Tokenization is both suggested and required for a method added from here.
                    ePurse.topUpViewInterface?.onAddPaymentMethodClick(ePurse.topUpMethods, true, true)
                } else {
                    showSelectTopUpMethodDialog()
                }
            }
        }

        // Shows either the method row or the add prompt. showSelectedPaymentMethod below repeats
        // this and also turns the switch on for a non-null method.
        if (selectPaymentMethod != null) {
            PaymentMeansViewInitializer(view, uiParams, false)
                .initView(selectPaymentMethod, false, null, false, true, uiParams.themeColor)
            topUpMethodsLayout?.visibility = View.VISIBLE
            addPaymentLayout?.visibility = View.GONE
        } else {
            topUpMethodsLayout?.visibility = View.GONE
            addPaymentLayout?.visibility = View.VISIBLE
        }
        topUpMethodsLayout?.let {
            // The row's click listener is only attached when the list of top-up methods is already
            // known. getDefaultMethod is one place that fills that list from the order response.
            ePurse.topUpMethods?.let { topUpMethods ->
                it.setOnClickListener(ChoosePaymentMethodClickListener(topUpMethods, it, this@AutoTopUpFragment))
            }
        }
        showSelectedPaymentMethod(selectPaymentMethod)

        saveButton?.let {
            // Saving needs the host interface; without it the button is hidden.
            if (ePurse.topUpViewInterface != null) {
                UiUtils.applyColorOnButton(it, uiParams.buttonsThemeColor)
                it.text = getTranslatedString(group.flowbird.mpp.R.string.login_reset_password_form_save_button_label)
                it.setOnClickListener {
                    // Each nested let exits silently when its value is null. So no request is sent
                    // without an account id, a switch, a selected method with a uid, and text in
                    // both editors.
                    ePurse.account?.let { acc ->
                        acc.uid?.let { id ->
                            switcher?.let { auto ->
                                selectPaymentMethod?.let { pMethod ->
                                    pMethod.uid?.let { pUid ->
                                        minThresholdEditText?.text?.let { minText ->
                                            amountEditText?.text?.let { amountText ->
                                                val minString = minText.toString().replace(",", ".")
                                                val amountString = amountText.toString().replace(",", ".")
                                                // Unparseable editor text also skips the request,
                                                // without any feedback.
                                                if (minString.toDoubleOrNull() != null && amountString.toDoubleOrNull() != null) {
                                                    // Four replace operations in JSON Patch form, with
                                                    // amounts converted to minor units. Rounding
                                                    // matters: 0.29 times 100 is 28.999999999999996 in
                                                    // floating point, which roundToLong turns into 29,
                                                    // where truncation would give 28.
                                                    val autoTopUpReq = arrayListOf(
                                                        AutoRechargeReqModel(
                                                            "replace",
                                                            "/data/minThreshold",
                                                            (minString.toDouble() * 100).roundToLong()
                                                        ),
                                                        AutoRechargeReqModel(
                                                            "replace",
                                                            "/data/autoRecharge/amount",
                                                            (amountString.toDouble() * 100).roundToLong()
                                                        ),
                                                        AutoRechargeReqModel(
                                                            "replace",
                                                            "/data/autoRecharge/paymentMethod",
                                                            pUid
                                                        ),
                                                        AutoRechargeReqModel(
                                                            "replace",
                                                            "/data/autoRecharge/isActive",
                                                            auto.isChecked
                                                        )
                                                    )

                                                    // The progress dialog is hidden in both callbacks. A
                                                    // failed call gives no other feedback.
                                                    screenManager.showProgressDialog()
                                                    apiInterface.updatePayment(
                                                        ePurse.localizedApiUrl + "tm/tenant.example/paymentAccount/v1/" + id + "/",
                                                        autoTopUpReq
                                                    )
                                                        .enqueue(object : Callback<PaymentMethodModel?> {
                                                            override fun onFailure(
                                                                call: Call<PaymentMethodModel?>,
                                                                t: Throwable
                                                            ) {
                                                                screenManager.hideProgressDialog()
                                                            }

                                                            override fun onResponse(
                                                                call: Call<PaymentMethodModel?>,
                                                                response: Response<PaymentMethodModel?>
                                                            ) {
                                                                screenManager.hideProgressDialog()
                                                                // The stored account is refreshed only when the
                                                                // response has a body. The alert is shown only
                                                                // when the server took the changes.
                                                                response.body()?.let { account ->
                                                                    ePurse.updateEPurseAccount(account)
                                                                }
                                                                // Confirming the alert re-applies the settings from
                                                                // ePurse.account. That account holds the server's
                                                                // version when the response had a body.
                                                                if (response.isSuccessful) showAlert(
                                                                    null,
                                                                    getTranslatedString(group.flowbird.mpp.R.string.epurse_settings_auto_recharge_save_changes_popup_message),
                                                                    EPurseAlert.EPurseAlertButton(
                                                                        getTranslatedString(group.flowbird.mpp.R.string.general_ok),
                                                                        Runnable {
                                                                            ePurse.account?.let { account ->
                                                                                activity?.let { act ->
                                                                                    ePurse.setEPurseSettings(
                                                                                        act,
                                                                                        account
                                                                                    )
                                                                                }
                                                                            }
                                                                        }
                                                                    )
                                                                )
                                                            }
                                                        })
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The initial button state reflects the values just loaded; later edits update it
                // through the watchers and listeners.
                it.visibility = View.VISIBLE
                updateSaveButtonState()
            } else {
                it.visibility = View.GONE
            }
        }
        // Step buttons get themed state drawables. The threshold and amount pickers use separate
        // handlers so that each one re-enables its own opposite button.
        minThresholdMinusButton?.let { minus ->
            minus.setImageDrawable(
                UiParamsSetter.getStateDrawable(
                    context,
                    R.drawable.ic_minus_circle_cover,
                    uiParams.themeColor
                )
            )
            minus.setOnClickListener { onBtnThresholdMinusClick(minus, minThresholdEditText) }
        }
        minThresholdPlusButton?.let { plus ->
            plus.setImageDrawable(
                UiParamsSetter.getStateDrawable(
                    context,
                    R.drawable.ic_plus_circle_cover,
                    uiParams.themeColor
                )
            )
            plus.setOnClickListener { onBtnThresholdPlusClick(plus, minThresholdEditText) }
        }
        amountMinusButton?.let { minus ->
            minus.setImageDrawable(
                UiParamsSetter.getStateDrawable(
                    context,
                    R.drawable.ic_minus_circle_cover,
                    uiParams.themeColor
                )
            )
            minus.setOnClickListener { onBtnTopUpMinusClick(minus, amountEditText) }
        }
        amountPlusButton?.let { plus ->
            plus.setImageDrawable(
                UiParamsSetter.getStateDrawable(
                    context,
                    R.drawable.ic_plus_circle_cover,
                    uiParams.themeColor
                )
            )
            plus.setOnClickListener { onBtnTopUpPlusClick(plus, amountEditText) }
        }
        // The switch and the details section follow the stored active flag. With no stored auto
        // recharge settings, the switch keeps its current state.
        switcher?.let {
            ePurse.account?.data?.autoRecharge?.let { autoRecharge ->
                val active = autoRecharge.isActive
                it.isChecked = active
                setAutoRechargeDetailsVisible(active)
            }
            // Later toggles show or hide the details and refresh the save button.
            it.setOnCheckedChangeListener(AutoTopUpSwitchListener(it, this))
        }
        // The stored threshold is in minor units and is divided by 100 for display. When auto
        // recharge is inactive, the minimum step is shown instead.
        minThresholdEditText?.let {
            val minThreshold = ePurse.account?.data?.let { data ->
                data.minThreshold ?: 0.0
            } ?: 0.0
            if (ePurse.account?.data?.autoRecharge?.isActive == true) {
                setAmountText(it, minThreshold / 100.0)
            } else {
                setAmountText(it, getTopUpMin() / 100.0)
            }
        }
        amountEditText?.let {
            val amount = ePurse.account?.data?.let { data ->
                data.autoRecharge?.let { ar ->
                    ar.amount
                }
            } ?: 0.0
            // A stored amount is used only if auto recharge is active and the amount is positive
            // and at least the minimum. Otherwise the minimum is shown once the order's steps are
            // known; without them the text is left unchanged.
            if (ePurse.account?.data?.autoRecharge?.isActive == true && amount > 0 && amount >= getTopUpMin()) {
                setAmountText(it, amount / 100.0)
            } else if (topUpOrderData?.topUpOrderResponse?.topUpSteps != null) {
                setAmountText(it, getTopUpMin() / 100.0)
            }
        }

        // Initialisation is marked done before the final check, so the button reflects the loaded
        // state. Earlier calls during this method left it disabled.
        initFinished = true
        updateSaveButtonState()
        screenManager.hideProgressDialog()
    }

    internal fun setAutoRechargeDetailsVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden details take no layout space.
        autoTopUpDetails?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Takes a major-unit value and formats it in minor units with the currency; for example, 5.0
     * is passed on as 500.0. The flag set first makes the watcher accept this text without
     * validation.
     */
    internal fun setAmountText(editText: TextView?, value: Double) {
        skipNextTextUpdate = true
        editText?.text = formatCurrencyAmount((value * 100).toString(), true, false)
    }

    /**
     * The minimum in minor units is the first key of the order's top-up steps, in the map's
     * iteration order. keys.first() throws if the steps map is empty, and 0.0 is returned while
     * there is no order.
     */
    internal fun getTopUpMin(): Double {
        if (topUpMin == 0.0) {
            topUpOrderData?.topUpOrderResponse?.topUpSteps?.keys?.first()?.let {
                topUpMin = it.toDouble()
            }
        }
        return topUpMin
    }

    /**
     * Called from the payment method stream and after each order response. A non-null method also
     * checks the switch, which shows the details once updateUi has attached
     * AutoTopUpSwitchListener.
     */
    private fun showSelectedPaymentMethod(paymentMethod: PaymentMethodModel?) {
        this.selectPaymentMethod = paymentMethod
        if (paymentMethod != null) {
            switcher?.isChecked = true
            PaymentMeansViewInitializer(view, uiParams, false)
                .initView(selectPaymentMethod, false, null, false, true, uiParams.themeColor)
            topUpMethodsLayout?.visibility = View.VISIBLE
            addPaymentLayout?.visibility = View.GONE
        } else {
            topUpMethodsLayout?.visibility = View.GONE
            addPaymentLayout?.visibility = View.VISIBLE
        }

        updateSaveButtonState()
    }

    /**
     * The button is enabled only when some input differs from the saved settings: the switch, the
     * method uid (compared ignoring case), or either editor value against its baseline divided by
     * 100. For example, a stored threshold of 500 gives 5.0, so the text 5.00 is not a change.
     * Unparseable text does count as a change, since null never equals a number.
     */
    internal fun updateSaveButtonState() {
        saveButton?.let { btn ->
            var isEnabled = false

            if (initFinished) {
                initialSettings.autoRecharge?.let { autoRecharge ->
                    isEnabled = switcher?.isChecked != autoRecharge.isActive

                    if (!isEnabled) {
                        // A blank or missing uid never counts as a change.
                        selectPaymentMethod?.uid?.let { uid ->
                            if (uid.isNotBlank()) {
                                isEnabled = !uid.equals(autoRecharge.paymentMethod, true)
                            }
                        }
                    }

                    if (!isEnabled) {
                        val minimumSum = minThresholdEditText?.text.toString().replace(",", ".").toDoubleOrNull()
                        if (minimumSum != minThresholdValue / 100) {
                            isEnabled = true
                        }
                    }

                    if (!isEnabled) {
                        val autoTopUpSum = amountEditText?.text.toString().replace(",", ".").toDoubleOrNull()
                        if (autoTopUpSum != amountTopUpValue / 100) {
                            isEnabled = true
                        }
                    }
                } ?: run {
                    // With no stored auto recharge settings, every state after initialisation
                    // counts as new and can be saved.
                    isEnabled = true
                }
            }

            btn.isEnabled = isEnabled
        }
    }

    private fun showInvalidAmountAlert() {
        // The message ends with the allowed range, min and max, formatted from minor units with
        // the currency symbol.
        showAlert(
            getTranslatedString(group.flowbird.mpp.R.string.epurse_topup_form_invalid_amount_popup_title),
            "${
                getTranslatedString(group.flowbird.mpp.R.string.epurse_topup_form_invalid_amount_popup_message)
            }${System.lineSeparator()}\"${
                formatCurrencyAmount(getTopUpMin().toString(), true, true)
            } ${
                "- "
            }${formatCurrencyAmount(getTopUpMax().toString(), true, true)}\"",
            EPurseAlert.EPurseAlertButton(getTranslatedString(group.flowbird.mpp.R.string.general_ok))
        )
    }

    internal fun showSelectTopUpMethodDialog() {
        // Shown when there is no method and no host interface. OK leaves the screen through the
        // activity's back handling.
        showAlert(
            0,
            group.flowbird.mpp.R.string.epurse_settings_topup_methods_empty_text,
            EPurseAlert.EPurseAlertButton(
                getTranslatedString(group.flowbird.mpp.R.string.general_ok),
                Runnable {
                    activity?.onBackPressed()
                }
            ),
            null,
            null,
            false
        )
    }

    /**
     * Step handlers read the editor and treat unparseable text as 0.0. They write the clamped
     * result through setAmountText, so the watcher skips validation. They then re-enable the
     * opposite button, since the value has moved away from that bound.
     */
    fun onBtnThresholdMinusClick(button: ImageButton?, textView: TextView?) {
        val value = textView?.text.toString().replace(",", ".").toDoubleOrNull()
        setAmountText(textView, clampMinusStep(value ?: 0.0, button))
        minThresholdPlusButton?.isEnabled = true
    }

    fun onBtnThresholdPlusClick(button: ImageButton?, textView: TextView?) {
        val value = textView?.text.toString().replace(",", ".").toDoubleOrNull()
        setAmountText(textView, clampPlusStep(value ?: 0.0, button))
        minThresholdMinusButton?.isEnabled = true
    }

    fun onBtnTopUpMinusClick(button: ImageButton?, textView: TextView?) {
        val value = textView?.text.toString().replace(",", ".").toDoubleOrNull()
        setAmountText(textView, clampMinusStep(value ?: 0.0, button))
        amountPlusButton?.isEnabled = true
    }

    fun onBtnTopUpPlusClick(button: ImageButton?, textView: TextView?) {
        val value = textView?.text.toString().replace(",", ".").toDoubleOrNull()
        setAmountText(textView, clampPlusStep(value ?: 0.0, button))
        amountMinusButton?.isEnabled = true
    }

    /**
     * Steps down by one minimum step. With a minimum of 5.0, 12 becomes 7 and the button stays
     * enabled. A value of 10 or less becomes 5.0 and the minus button is disabled, so the result
     * never goes below the minimum.
     */
    private fun clampMinusStep(currentValue: Double, button: ImageButton?): Double {
        val minimumSum = getTopUpMin() / 100
        var newValue: Double

        if (currentValue < minimumSum) {
            newValue = minimumSum
        } else {
            newValue = currentValue
        }

        return if (currentValue > minimumSum + minimumSum) {
            button?.isEnabled = true
            newValue - minimumSum
        } else {
            button?.isEnabled = false
            minimumSum
        }
    }

    /**
     * Steps up by one minimum step, capped at the maximum. With a minimum of 5.0 and a maximum of
     * 100.0, 90 becomes 95 and plus stays enabled. 96 gives 101, so 100.0 is returned and plus is
     * disabled. A value above the maximum is first cut to 100.0.
     */
    private fun clampPlusStep(currentValue: Double, button: ImageButton?): Double {
        val maxValue = getTopUpMax() / 100
        var newValue: Double

        if (currentValue > maxValue) {
            newValue = maxValue
        } else {
            newValue = currentValue
        }

        newValue += getTopUpMin() / 100

        return if (newValue < maxValue) {
            button?.isEnabled = true
            newValue
        } else {
            button?.isEnabled = false
            maxValue
        }
    }

    /**
     * Wraps every offered method and stores the full list in ePurse.topUpMethods for the
     * choose-method click listener. It returns the method whose uid matches the account's stored
     * auto recharge method. If several match, the last one wins; if none match, it returns null.
     */
    private fun getDefaultMethod(methods: List<PaymentMethodsTopUp>): PaymentMethod? {
        val topUpMeans = ArrayList<PaymentMethod>()
        var defaultMethod: PaymentMethod? = null
        methods.forEach { method ->
            val topUpMethod = PaymentMethod(method)
            topUpMeans.add(topUpMethod)
            if (topUpMethod.uid == ePurse.account?.data?.autoRecharge?.paymentMethod) {
                defaultMethod = topUpMethod
            }
        }
        ePurse.topUpMethods = topUpMeans

        return defaultMethod
    }

    /**
     * The maximum in minor units is the last key of the top-up steps, cached the same way as in
     * getTopUpMin.
     */
    internal fun getTopUpMax(): Double {
        if (topUpMax == 0.0) {
            topUpOrderData?.topUpOrderResponse?.topUpSteps?.keys?.last()?.let {
                topUpMax = it.toDouble()
            }
        }
        return topUpMax
    }

    private fun createAutoTopUpOrder() {
        // Without an account, its data or its recipient, no request is sent and this method does
        // nothing.
        ePurse.account?.let { acc ->
            acc.data?.let { data ->
                data.recipient?.let { recipient ->
                    val recipientValue = recipient
                    screenManager.showProgressDialog()
                    // The create request is built from the account's recipient. Its response
                    // supplies the currency, the payment methods and the top-up steps.
                    apiInterface.topUpOrderCreate(
                        ePurse.localizedApiUrl + "tm/tenant.example/order/v1/",
                        "create",
                        CreateOrderTopUpReqModel(recipientValue, true)
                    ).enqueue(object : Callback<CreateOrderTopUpRespModel?> {
                        override fun onFailure(call: Call<CreateOrderTopUpRespModel?>, t: Throwable) {
                            // A failure hides the progress and shows the error message if there is
                            // one. updateUi is not called on this path.
                            screenManager.hideProgressDialog()
                            t.message?.let {
                                showAlert(null, it)
                            }
                        }

                        override fun onResponse(
                            call: Call<CreateOrderTopUpRespModel?>,
                            response: Response<CreateOrderTopUpRespModel?>
                        ) {
                            // A missing body keeps the previous order, but the screen is still
                            // revealed and refreshed below.
                            response.body()?.let { order ->
                                topUpOrder = order

                                // Both labels get the currency symbol appended.
                                // Currency.getInstance throws for a currency code it does not
                                // recognise.
                                minThresholdLabel?.let { tv ->
                                    tv.text = "${tv.text} (${
                                        CurrencyUtils.getCurrencySymbol(
                                            topUpOrderData?.topUpOrderResponse?.currency?.let { Currency.getInstance(it) }
                                        )
                                    })"
                                }
                                amountTopUpLabel?.let { tv ->
                                    tv.text = "${tv.text} (${
                                        CurrencyUtils.getCurrencySymbol(
                                            topUpOrderData?.topUpOrderResponse?.currency?.let { Currency.getInstance(it) }
                                        )
                                    })"
                                }
                                topUpOrderData?.let { o ->
                                    var defaultMethod: PaymentMethod? = getDefaultMethod(o.topUpOrderResponse.paymentMethods)

                                    // The order's method that matches the stored uid is preferred,
                                    // with a missing customer, facility, city or currency replaced
                                    // by an empty string. Otherwise the fallback list is searched
                                    // for the same uid.
                                    selectPaymentMethod = defaultMethod?.let {
                                        PaymentMethodModel.create(
                                            order.customer ?: "",
                                            o.topUpOrderResponse.parkFacility ?: "",
                                            o.topUpOrderResponse.city ?: "",
                                            o.topUpOrderResponse.currency ?: "",
                                            it
                                        )
                                    } ?: paymentMethods?.firstOrNull { pm ->
                                        pm.uid == ePurse.account?.data?.autoRecharge?.paymentMethod
                                    }

                                    showSelectedPaymentMethod(selectPaymentMethod)
                                }
                                // The bounds are cleared so the next getTopUpMin and getTopUpMax
                                // calls read them from this order.
                                topUpMin = 0.0
                                topUpMax = 0.0
                            }

                            view?.findViewById<LinearLayout>(R.id.parentLL)?.visibility = View.VISIBLE

                            // Clearing the flag keeps the save button disabled while updateUi
                            // rebuilds the screen; updateUi sets it back at its end.
                            initFinished = false
                            updateUi(ePurse.account)

                            screenManager.hideProgressDialog()
                        }
                    })
                }
            }
        }
    }

    /**
     * Returns the text to show for typed input. Input ending in the currency's decimal separator
     * is kept as typed so the user can go on entering decimals, and so is text that does not
     * parse. A parsed value below the minimum or above the maximum is replaced by the minimum and
     * an alert is shown. With a minimum of 5.0 and a maximum of 100.0, 2 becomes 5.0 with an
     * alert, while 20 is kept and passed to formatCurrencyAmount as 2000.0.
     */
    private fun validateAmount(inputString: String): CharSequence {
        var outputValue: CharSequence = inputString
        val separator = currencyFormatLazy?.decimalFormatSymbols?.decimalSeparator
        if (!inputString.endsWith(separator.toString())) {
            var parsedValue = inputString.replace(",", ".").toDoubleOrNull()
            parsedValue?.let {
                val minValue = getTopUpMin() / 100
                val maxValue = getTopUpMax() / 100

                if (it < minValue) {
                    parsedValue = minValue
                    showInvalidAmountAlert()
                } else if (it > maxValue) {
                    parsedValue = minValue
                    showInvalidAmountAlert()
                }
                outputValue = formatCurrencyAmount((parsedValue!! * 100).toString(), false, false)
            }
        }
        return outputValue
    }

    /**
     * Evaluated once, on first use. If no order was loaded by then, the null result is kept;
     * validateAmount checks input against this format's decimal separator.
     */
    private val currencyFormatLazy: DecimalFormat? by lazy {
        topUpOrderData?.let {
            CurrencyUtils.getCurrencyFormat(it.topUpOrderResponse.currency)
        }
    }

    /**
     * Takes an amount string in minor units; every call site here either multiplies by 100 or
     * passes minor units directly. The currency is passed only when isCurrencyShow is set, and the
     * third argument is the inverse of isMessageText. The result is asserted non-null.
     */
    private fun formatCurrencyAmount(sum: CharSequence, isCurrencyShow: Boolean, isMessageText: Boolean): CharSequence {
        val assignedSum = sum.toString()
        var outputSum: CharSequence?

        outputSum = CurrencyUtils.adaptCurrencyPositionToSymbol(
            assignedSum,
            if (isCurrencyShow) {
                topUpOrderData?.topUpOrderResponse?.currency?.let {
                    Currency.getInstance(it)
                }
            } else {
                null
            },
            !isMessageText
        )

        return outputSum!!
    }
}

/**
 * Shows the focused amount editor in black and an unfocused one in the grey colour resource.
 * requireContext throws if the fragment is detached when focus changes.
 */
private class AutoTopUpFocusListener(
    private val parent: AutoTopUpFragment,
    private val editText: EditText
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {

        if (v == editText) {
            val black = parent.requireContext().resources.getColor(group.flowbird.mpp.R.color.black)
            val grey = parent.requireContext().resources.getColor(group.flowbird.mpp.R.color.four_zero_percent_grey)

            if (hasFocus) {
                editText.setTextColor(black)
            } else {
                editText.setTextColor(grey)
            }
        }
    }
}

/**
 * Keeps the details section and the save button in step with the switch.
 */
private class AutoTopUpSwitchListener(
    private val switcher: MSwitch,
    private val parent: AutoTopUpFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView == switcher) {
            parent.setAutoRechargeDetailsVisible(isChecked)
            parent.updateSaveButtonState()
        }
    }
}

/**
 * Opens the host's method chooser with tokenization neither suggested nor required.
 */
private class ChoosePaymentMethodClickListener(
    private val topUpMeans: List<PaymentMethod>,
    private val layout: LinearLayout,
    private val parent: AutoTopUpFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v == layout) {
            parent.onChoosePaymentMethodClick(topUpMeans, false, false)
        }
    }
}
