/*
 * Registers a card through a SimplePay payment form shown in a WebView. Once the view exists, it
 * requests a transaction from the provider's creation form URL. A valid response causes an HTML
 * template to be loaded from assets, filled with the transaction id, host, brands, locale and
 * button label, and loaded into the WebView. When onSuccessWebViewUrlHandled runs, the stored
 * transaction id is used to request the transaction status, and a valid status carrying card data
 * is passed to updateCustomerPaymentMean. Both requests use this fragment as their callback, and
 * the response handlers tell them apart by comparing the call with the two stored fields.
 */
package group.flowbird.mpp.fragments.creditCard

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import group.flowbird.mpp.R
import group.flowbird.mpp.analytics.CrashlyticsManager
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.enumeration.SimplePayCardType
import group.flowbird.mpp.model.card.PaymentProvider
import group.flowbird.mpp.model.card.SimplePayProvider
import group.flowbird.mpp.model.pojo.payment.simplePay.SimplePayTransaction
import group.flowbird.mpp.payments.DataProcessJSI
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.ParkeonUtils
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreditCardRegistrationSPFragment : CreditCardFragment() {

    /**
     * Kept so that onSuccessResponse and onUnSuccessResponse can recognise this request's
     * responses by comparing calls.
     */
    private var transactionCall: Call<SimplePayTransaction>? = null
    /**
     * Status request sent from onSuccessWebViewUrlHandled, matched against responses the same way.
     */
    private var statusCall: Call<SimplePayTransaction>? = null
    /**
     * Set only from a valid transaction response; while it is null, no status request is made.
     */
    private var transactionId: String? = null
    override var paymentProvider: PaymentProvider? = null

    override fun serializePaymentProvider(arguments: Bundle) {
        // This is a plain cast, not a safe one, so it throws if the argument is missing or is not
        // a SimplePayProvider.
        paymentProvider = arguments.getSerializable("com.parkeon-mpp.androidapp.payment_provider") as SimplePayProvider
    }

    override val javaScriptInterface: DataProcessJSI? get() {
        return null
    }

    override fun onSuccessWebViewUrlHandled(url: String) {
        val provider = paymentProvider as SimplePayProvider
        // If no valid transaction response has arrived yet, nothing is requested. The url argument
        // is not used.
        transactionId?.let {
            statusCall = Rest.requestSimplePayTransactionStatus(provider.creationFormUrl, it, provider.tokenParams)
            statusCall?.enqueue(this@CreditCardRegistrationSPFragment as Callback<SimplePayTransaction>)
        }
    }

    override fun onUserAuthenticatedOnResume() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // A safe cast: if there is no SimplePay provider, no request is sent and the form is
            // never shown.
            val provider = paymentProvider as? SimplePayProvider
            if (provider != null) {
                provider.init(null, false, activity)
                transactionCall = Rest.requestSimplePayTransaction(
                        provider.creationFormUrl,
                        provider.tokenParams)
                transactionCall?.enqueue(this as Callback<SimplePayTransaction>)
            }
        } catch (e: Exception) {
            BkLog.e(TAG, "Issue while signing data", e)
            CrashlyticsManager.report(e)
            displayMessage(R.string.my_account_payment_psp_general_error_message_text)
        }

    }

    private fun showPaymentForm(url: String) {
        val provider = paymentProvider ?: return
        // Does nothing if the view is gone or has no WebView with this id.
        view?.findViewById<WebView>(R.id.paymentWebView)?.apply {
            setBackgroundColor(Color.TRANSPARENT)
            ParkeonUtils.setupWebView(this)
            webViewClient = getWebViewClient(provider)
            with(settings) {
                javaScriptEnabled = true
            }
            // The argument is the filled HTML page itself, not an address, which is why it goes
            // through loadData as text/html.
            loadData(url, "text/html", "UTF-8")
            requestFocus(View.FOCUS_DOWN)
        }
    }

    /**
     * Returns an empty string when the fragment has no activity. An IOException while reading is
     * rethrown wrapped in a RuntimeException.
     */
    private fun loadFormTemplate(): String {
        try {
            return activity?.let {
                val inputStream: InputStream = it.assets.open("simplepayform.html")
                // The buffer is sized from available() and filled by a single read, and Kotlin's
                // String(ByteArray) decodes it as UTF-8.
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                String(buffer)
            } ?: ""
        } catch (ex: IOException) {
            throw RuntimeException(ex)
        }
    }

    /**
     * Each placeholder is replaced only when the template contains it, and replace changes every
     * occurrence, not just the first.
     */
    private fun fillTemplate(template: String, transactionID: String): String {
        var result = template
        if (result.contains("{host}")) {
            val host = try {
                val url = URL(paymentProvider?.creationFormUrl)
                url.host
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                "https://test.simplepays.com"
            }
            // url.host comes from Java and can be null; in that case {host} is left in the page.
            host?.let {
                result = result.replace("{host}", it)
            }
        }
        if (result.contains("{checkoutId}")) {
            result = result.replace("{checkoutId}", transactionID)
        }
        if (result.contains("{shopperResultUrl}")) {
            result = result.replace("{shopperResultUrl}", paymentProvider?.successUrl ?: "")
        }

        // data-brands
        if (result.contains("{data-brands}")) {
            // The brand display names are joined with single spaces, so cards named A and B give
            // "A B". With no provider or no cards, the result is an empty string.
            var brandNames = ""
            paymentProvider?.let { provider ->
                provider.cards.forEach { type ->
                    if (brandNames.isNotEmpty()) {
                        brandNames += " "
                    }
                    brandNames += type.displayName
                }
            }
            result = result.replace("{data-brands}", brandNames)
        }

        if (result.contains("{locale}")) {
            result = result.replace("{locale}", getTranslatedString(R.string.general_locale_psp_simplepay))
        }

        if (result.contains("{baseWebUrl}")) {
            result = result.replace( "{baseWebUrl}", getString(R.string.webSiteBaseUrl))
        }

        // Other actions give null, and then neither the label nor the ready-function placeholder
        // is replaced.
        var buttonLabel = when (creditCardAction) {
            CreditCardAction.CREDITCARD_SELECTION_ACTION -> getTranslatedString(R.string.psp_form_payment_button_label)
            CreditCardAction.CREDITCARD_ADDITION_ACTION -> getTranslatedString(R.string.general_confirm)
            else -> null
        }
        // Both placeholders must be present. The injected script sets the first element with
        // classes wpwl-button and wpwl-button-pay to window.overrideSimplePayButtonLabel, when
        // that value is set and differs from the current text.
        if (buttonLabel != null && result.contains("{onReadyFuncBody}") && result.contains("{button_label}")) {
            result =
                result.replace("{button_label}", buttonLabel)
                    .replace("{onReadyFuncBody}", """        var elements = document.getElementsByClassName('wpwl-button wpwl-button-pay');
        if (elements.length && window.overrideSimplePayButtonLabel) {
            if (elements[0].innerHTML != window.overrideSimplePayButtonLabel) {
                elements[0].innerHTML = window.overrideSimplePayButtonLabel;
            }
        }
""")
        }

        return result
    }

    /**
     * super runs first. After that, the response is routed by comparing the call with the two
     * stored requests.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        if (call == this.transactionCall) {
            val body = successResponse.body() as? SimplePayTransaction
            body?.let {
                if (it.isTransactionValid(it.result.code)) {
                    // Stored before the form is shown, so that a later onSuccessWebViewUrlHandled
                    // can query this transaction's status.
                    transactionId = body.id
                    val template = try {
                        loadFormTemplate()
                    } catch (ex: IOException) {
                        return
                    }
                    val formBody = fillTemplate(template, body.id)
                    showPaymentForm(formBody)
                } else {
                    // The transaction's own isTransactionValid rejected the result code, so an API
                    // error message is shown.
                    screenManager?.displayBackPressedMessage(R.string.general_api_error_message_text)
                }
            }
        } else if (call == this.statusCall) {
            val value = successResponse.body() as? SimplePayTransaction
            value?.let { simplePayTransaction ->
                if (simplePayTransaction.isTransactionValid(simplePayTransaction.result.code)) {
                    // A valid status without card details changes nothing.
                    simplePayTransaction.card?.let { simplePayCard ->
                        val cpCardId = simplePayTransaction.id
                        val simplePayCardType = SimplePayCardType.valueOfCode(simplePayTransaction.paymentBrand)
                        // A payment brand that SimplePayCardType does not recognise is sent as the
                        // code "INVALID".
                        val cardTypeCode = simplePayCardType?.communicationCode ?: "INVALID"
                        val cardNumber = simplePayCard.maskedPAN(simplePayTransaction.paymentBrand)
                        // Year first, then month, joined by a hyphen; no padding is added here.
                        val expiryDate = simplePayCard.expiryYear + "-" + simplePayCard.expiryMonth
                        updateCustomerPaymentMean(cpCardId, cardTypeCode, cardNumber, expiryDate)
                    }
                } else {
                    screenManager?.displayBackPressedMessage(R.string.general_api_error_message_text)
                }
            }
        }
    }

    /**
     * Failures of other calls are ignored here, and super is not called. The message is chosen
     * from the HTTP status code.
     */
    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        if (call == this.transactionCall || call == this.statusCall) {
            hideProgressDialog()
            screenManager?.displayBackPressedMessage(this.getApiErrorMessageResID(unSuccessResponse.code()))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val TAG = CreditCardRegistrationSPFragment::class.java.name
    }
}
