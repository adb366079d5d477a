/*
 * Registers or edits a credit card inside a WebView form served by the payment provider taken from
 * the fragment arguments. initViews gathers redirect URLs and a token, then passes them to the
 * provider's init. It then loads the provider's creation or update form by GET or POST, depending
 * on the provider's method. The result comes back in one of two ways: as a redirect URL parsed by
 * onSuccessWebViewUrlHandled, or as markup parsed by onCardAddingSuccessfull. Both paths end in
 * updateCustomerPaymentMean with a token, a card type code, a card number and a formatted expiry
 * date.
 */
package group.flowbird.mpp.fragments.creditCard

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import group.flowbird.mpp.R
import group.flowbird.mpp.analytics.CrashlyticsManager
import group.flowbird.mpp.enumeration.CardType
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.enumeration.CyberSourceCardType
import group.flowbird.mpp.model.card.PaymentProvider
import group.flowbird.mpp.payments.DataProcessJSI
import group.flowbird.mpp.reimpl.OurNameValuePair
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.ParkeonUtils
import java.net.URLEncoder
import java.util.StringTokenizer

/**
 * Fragment to register a new credit card
 */
class CreditCardRegistrationFragment : CreditCardFragment() {

    /**
     * Filled by serializePaymentProvider from the arguments bundle. While it is null, initViews
     * loads no form and onSuccessWebViewUrlHandled returns at once.
     */
    override var paymentProvider: PaymentProvider? = null

    /**
     * Set only after a card's markup has been parsed successfully. A later onCardAddingSuccessfull
     * call then returns early, so the card is submitted only once.
     */
    @Volatile
    private var cardAdded: Boolean = false

    /**
     * Looks for an id attribute naming the field, with one or two non-digit characters on each
     * side, such as the quote in id="req_card_type". Because of that limit, "payment_token" does
     * not match id="req_payment_token", which is why the caller tests both names.
     */
    private fun hasParameter(field: String, data: String?): Boolean {
        return data != null && "id=\\D{1,2}$field\\D{1,2}".toRegex().containsMatchIn(data)
    }

    /**
     * Splits on spaces and keeps the last token that contains "value". It drops the two characters
     * after '=' and the final character, then strips quotes and backslashes. For example,
     * value="001" becomes 001. The result is null when no token contains "value".
     */
    private fun extractParamValue(data: String): String? {
        var paramValue: String? = null

        val tokens = data.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (token in tokens) {
            if (token.contains("value")) {
                paramValue = token.substring(token.indexOf("=") + 2, token.length - 1)
            }
        }

        if (paramValue != null) {
            paramValue = paramValue.replace("(\"|\\\\)".toRegex(), "")
        }
        return paramValue
    }

    /**
     * Skips pairs that have a null or empty name or a null value, and URL-encodes each name and
     * value as UTF-8. For example, (a, "x y") and (b, "1") give a=x+y&b=1. The trailing '&' is
     * removed, and an empty input gives "".
     */
    private fun buildQueryString(nameValuePairs: Collection<OurNameValuePair>): String {
        val sb = StringBuilder()
        for (pair in nameValuePairs) {
            if (pair.name != null && pair.name.isNotEmpty() && pair.value != null) {
                sb.append(URLEncoder.encode(pair.name, "UTF-8"))
                sb.append('=')
                sb.append(URLEncoder.encode(pair.value, "UTF-8"))
                sb.append("&")
            }
        }
        if (sb.isNotEmpty()) {
            sb.delete(sb.length - 1, sb.length)
        }
        return sb.toString()
    }

    override fun onUserAuthenticatedOnResume() {

    }

    override fun initViews() {
        super.initViews()

        val params = HashMap<String, String>()

        // Without a context the map stays empty, but provider.init below still receives it.
        if (context != null) {
            val storeUid: String = context!!.getString(R.string.apiUrl)

            // The provider's own URL wins. Otherwise the path is built from the apiUrl string plus
            // the redirection path resource.
            val acceptUrl =
                if (paymentProvider?.successUrl != null) paymentProvider?.successUrl else "$storeUid${context!!.getString(R.string.paymentRedirectionUrl)}"
            acceptUrl?.let { params.put("acceptUrl", it) }

            val errorUrl =
                if (paymentProvider?.errorUrl != null) paymentProvider?.errorUrl else "$storeUid${
                    context!!.getString(
                        R.string.paymentErrorUrl
                    )
                }"

            params.put("errorUrl", errorUrl ?: "")
            // A token from an existing payment account is sent under both token and payment_token.
            // Without one, the card creation token from addWithPaymentData is used, if present.
            val token = paymentAccount?.data?.token
            if (token != null) {
                params.put("token", token)
                params.put("payment_token", token)
            } else {
                addWithPaymentData?.let {
                    params["token"] = it.cardCreationToken
                }
            }
        }

        val webView = requireView().findViewById<WebView>(R.id.paymentWebView)
        webView.setBackgroundColor(Color.TRANSPARENT)

        ParkeonUtils.setupWebView(webView)
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true

        val dataProcessJSI: DataProcessJSI? = javaScriptInterface
        if (dataProcessJSI != null) {
            webView.removeJavascriptInterface(dataProcessJSI.name)
            webView.addJavascriptInterface(dataProcessJSI, dataProcessJSI.name)
        }

        val provider = paymentProvider
        if (provider != null) {
            val vew = requireView().findViewById<WebView>(R.id.paymentWebView)
            vew.webViewClient = getWebViewClient(provider)
            // The edit flag is true only for CreditCardAction.EDIT. provider.params is read after
            // this call to build the form request.
            provider.init(params, this.creditCardAction === CreditCardAction.EDIT, activity)
        }

        var url: String? =
            if (this.creditCardAction === CreditCardAction.EDIT) provider?.updateFormUrl else provider?.creationFormUrl
        if (url != null && !url.endsWith("/")) {
            url = "$url/"
        }

        try {
            if (provider != null) {
                val formParams = provider.params
                if (formParams != null) {
                    val query: String = buildQueryString(formParams)
                    // GET appends the query to the URL. Any other method posts the same query
                    // string as a UTF-8 body.
                    if (provider.word === HttpMethod.GET) {
                        requireView().findViewById<WebView>(R.id.paymentWebView).loadUrl(
                            "$url?$query"
                        )
                    } else {
                        requireView().findViewById<WebView>(R.id.paymentWebView)
                            .postUrl(url, query.toByteArray(Charsets.UTF_8))
                    }
                }
            }
            requireView().findViewById<WebView>(R.id.paymentWebView).requestFocus(View.FOCUS_DOWN)
        } catch (e: Exception) {
            // Any failure while building or loading the form is logged, reported to Crashlytics
            // and shown to the user as a general payment error.
            BkLog.e(
                TAG,
                "Issue while signing data",
                e
            )
            CrashlyticsManager.report(e)
            displayMessage(R.string.my_account_payment_psp_general_error_message_text)
        }
    }

    override fun onSuccessWebViewUrlHandled(url: String) {
        val provider = paymentProvider ?: return

        // The redirect URL's query must yield payment_token, a card_type that the provider can map
        // to a card type, and card_number. expiryDate is optional and is passed through the
        // provider's formatter.
        val params = provider.parseQuery(url)
        if (params != null) {

            val token = params["payment_token"]
            val type = provider.getCardTypeByKey(params["card_type"])
            val cardNumber = params["card_number"]
            val expiryDate = params["expiryDate"]

            if (token != null && type != null && cardNumber != null) {
                val code = type.getCommunicationCode()
                val expiryDateFormated = provider.getExpiryDateFormated(expiryDate)
                updateCustomerPaymentMean(token, code, cardNumber, expiryDateFormated)
            }
        }
    }

    override fun onCardAddingSuccessfull(cardData: String?) {
        super.onCardAddingSuccessfull(cardData)
        // The parent handler always runs first. Parsing is skipped once a card has been added or
        // when no data arrived.
        if (cardAdded || cardData == null) {
            return
        }

        val data = cardData
        // The response holds the payment token and card details, so only its arrival is logged
        BkLog.d(this.javaClass.simpleName, "Card data received")

        if (!TextUtils.isEmpty(data)) {
            // PaymentToken
            if (data.contains("payment_token")) {
                var token: String? = null
                var type: String? = null
                var cardNumber: String? = null
                var expiryDate: String? = null

                // The delimiters are the characters '/' and '>', so each element of markup such as
                // <input id="req_card_type" value="001"/> becomes one piece to test.
                val tokenizer = StringTokenizer(data, "/>")

                while (tokenizer.hasMoreElements()) {
                    val detail: String = tokenizer.nextElement() as String
                    val testVal: CharSequence = detail.trim { it <= ' ' }

                    // Either token field name fills token. If both appear, the later element
                    // overwrites the earlier value.
                    if (hasParameter("payment_token", testVal.toString()) || hasParameter("req_payment_token", testVal.toString())) {
                        // PaymentToken
                        token = extractParamValue(testVal.toString())
                    } else if (hasParameter("req_card_type", testVal.toString())) {
                        // CardTypeReception
                        type = extractParamValue(testVal.toString())
                    } else if (hasParameter("req_card_number", testVal.toString())) {
                        // CardNumberReception
                        cardNumber = extractParamValue(testVal.toString())
                    } else if (hasParameter("req_card_expiry_date", testVal.toString())) {
                        // CardExpiryDateReception
                        expiryDate = extractParamValue(testVal.toString())
                    }
                }
                if (token != null && cardNumber != null && type != null) {
                    // The flag is set before submission, so a repeated callback does not submit
                    // the same card again.
                    cardAdded = true
                    // The raw type code from the markup is mapped to a CardType, whose
                    // communication code is what gets submitted.
                    val card: CardType = CyberSourceCardType.valueOfCode(type)
                    val code: String = card.getCommunicationCode()
                    val expiryDateFormated = paymentProvider?.getExpiryDateFormated(expiryDate)
                    updateCustomerPaymentMean(token, code, cardNumber, expiryDateFormated)
                } else {
                    // Without a token, card number and type, nothing is submitted. The failure is
                    // reported to Crashlytics, and the screen manager shows a message on back
                    // press.
                    CrashlyticsManager.report("Issue while parsing CyberSource data ; it may not be working anymore")
                    screenManager?.displayBackPressedMessage(R.string.parkings_create_ticket_confirmation_unknown_alias_message_text)
                }
            }
        }
    }

    override val javaScriptInterface: DataProcessJSI?
        get() = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun serializePaymentProvider(arguments: Bundle) {
        // The provider is stored in the arguments bundle as a Serializable under a fixed key. It
        // is null when that key is absent.
        paymentProvider = arguments.getSerializable("com.parkeon-mpp.androidapp.payment_provider") as PaymentProvider?
    }

    enum class HttpMethod {
        GET,
        POST
    }

    companion object {

        private val TAG = CreditCardRegistrationFragment::class.java.name
    }
}
