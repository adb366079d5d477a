/*
 * A compound LinearLayout that shows a purchase button and a balance details row. Both are driven
 * by a price stream and a balance stream. On construction it injects its dependencies, inflates
 * its layout and subscribes to both streams. Each emission rewrites the button label and switches
 * the colors depending on whether the balance covers the price. cachedPrice and cachedBalance keep
 * the last value of each stream, so either stream can recompute using the other's latest value.
 * Clicks are forwarded to the optional viewInterface.
 */
package group.flowbird.mpp.epurse.views

import android.content.Context
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import group.flowbird.mpp.epurse.CurrencyUtils
import group.flowbird.mpp.epurse.EPurse
import group.flowbird.mpp.epurse.R
import group.flowbird.mpp.epurse.UiUtils
import group.flowbird.mpp.features.ePurse.interfaces.EPursePurchaseViewInterface
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import io.reactivex.Observable
import java.util.Currency
import javax.inject.Inject

class EPursePurchaseView(
    context: Context,
    private val purchaseText: CharSequence,
    private val insufficientText: CharSequence,
    private val freeText: CharSequence,
    detailsTitleText: CharSequence,
    private val balanceText: CharSequence,
    price: Observable<Float>,
    balance: Observable<Float>,
    private val currency: Currency?,
    private val viewInterface: EPursePurchaseViewInterface?

) : LinearLayout(context), EPursePurchaseViewInterface {

    /**
     * Both start at zero. Until balance emits, any positive price is compared against 0 and shows
     * the insufficient label.
     */
    private var cachedPrice = 0.0f
    private var cachedBalance = 0.0f

    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    /**
     * This is lazy because dynamicUiParamsManager only exists after the inject call in init.
     * Reading it earlier fails on the uninitialized lateinit property.
     */
    private val uiParams: UiParams by lazy {
        dynamicUiParamsManager.retrieveUiParams()
    }

    /**
     * These lookups only resolve after the layout has been inflated into this view in init, so
     * they must not be touched before that call.
     */
    val purchaseButton: Button by lazy {
        findViewById<Button>(R.id.btnPurchase)
    }
    private val detailsLayout: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.layoutDetails)
    }
    private val detailsTitleView: TextView by lazy {
        detailsLayout.findViewById<TextView>(R.id.tvDetails)
    }
    private val balanceView: TextView by lazy {
        detailsLayout.findViewById<TextView>(R.id.tvBalance)
    }

    init {
        // Injection must come first, because the first emission of price or balance reaches
        // updatePrice, which reads uiParams.
        EPurse.diComponent.inject(this)

        // attachToRoot is true, so the inflated views become children of this layout, which the
        // findViewById lookups depend on.
        LayoutInflater.from(context)?.inflate(R.layout.e_purse_purchase_view, this, true)
        detailsTitleView.text = detailsTitleText
        detailsTitleView.paintFlags = detailsTitleView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // map is used only for its side effect. updatePrice stores the new price itself and pairs
        // it with the last cached balance.
        price.map {
            updatePrice(it, cachedBalance)
        }.subscribe()

        // The balance is cached before the label and price are recomputed. For example,
        // balanceText "Balance" and 12.5 give "Balance (" plus the formatted 12.5 plus ")".
        balance.map {
            cachedBalance = it
            val decoratedBalance = SpannableStringBuilder(balanceText)
            val formattednum: CharSequence? = CurrencyUtils.adaptCurrencyPositionToSymbol(it.toString(), currency)
            decoratedBalance.append(" (${formattednum})")
            balanceView.text = decoratedBalance
            updatePrice(cachedPrice, it)
        }.subscribe()

        purchaseButton.setOnClickListener {
            onPurchaseButtonClick()
        }
        detailsLayout.setOnClickListener {
            onDetailsButtonClick()
        }
    }

    /**
     * The comparison is strict. With price 3.0 and balance 2.5, the button reads insufficientText
     * plus " (label)" and shows warning colors. With equal values, it shows purchaseText and
     * regular colors. The label comes from CurrencyUtils using the price as a string and freeText.
     */
    private fun updatePrice(price: Float, balance: Float) {
        this.cachedPrice = price
        val freeLabel = CurrencyUtils.getFreeOrAmountLabel(freeText, price.toString(), currency)
        // The button theme color is reapplied on every update, whichever branch follows.
        UiUtils.applyColorOnButton(purchaseButton, uiParams.buttonsThemeColor)
        if (balance < price) {
            val spannedText = SpannableStringBuilder(insufficientText)
            spannedText.append(" ($freeLabel)")
            purchaseButton.text = spannedText
            applyInsufficientColors()
        } else {
            val spannedText = SpannableStringBuilder(purchaseText)
            spannedText.append(" ($freeLabel)")
            purchaseButton.text = spannedText
            applyRegularColors()
        }
    }

    /**
     * The warning color goes to both text and compound drawables of the title and balance views.
     */
    fun applyInsufficientColors() {
        detailsTitleView.setTextColor(uiParams.warningColor)
        UiUtils.applyColorOnCompoundDrawables(detailsTitleView, uiParams.warningColor)
        balanceView.setTextColor(uiParams.warningColor)
        UiUtils.applyColorOnCompoundDrawables(balanceView, uiParams.warningColor)
    }

    /**
     * The regular state uses two colors: the theme color for the details title and the input hint
     * color for the balance.
     */
    fun applyRegularColors() {
        detailsTitleView.setTextColor(uiParams.themeColor)
        UiUtils.applyColorOnCompoundDrawables(detailsTitleView, uiParams.themeColor)
        balanceView.setTextColor(uiParams.inputHintTextColor)
        UiUtils.applyColorOnCompoundDrawables(balanceView, uiParams.inputHintTextColor)
    }

    /**
     * When viewInterface is null, these forwards do nothing and the click is dropped.
     */
    override fun onDetailsButtonClick() {
        viewInterface?.onDetailsButtonClick()
    }

    override fun onDetailsTitleClick() {
        viewInterface?.onDetailsTitleClick()
    }

    override fun onPurchaseButtonClick() {
        viewInterface?.onPurchaseButtonClick()
    }
}
