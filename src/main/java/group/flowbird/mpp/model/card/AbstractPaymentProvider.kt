/*
 * Provides the shared base for card payment providers: constructing one injects the repository and
 * UI manager from the root component, reads the UI parameters and builds the success and error
 * redirect URLs from string resources. Subclasses inherit no-op defaults, where card adding never
 * reports success and web requests are never intercepted, and override what they need. The factory
 * calls setCardTypesAccepted once after construction to register the card types.
 */
package group.flowbird.mpp.model.card

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.google.gson.annotations.Expose

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.payments.DataProcessJSI
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

import java.io.IOException
import java.net.MalformedURLException

import javax.inject.Inject

import okhttp3.OkHttpClient

abstract class AbstractPaymentProvider(context: Context) : PaymentProvider {

    @Expose
    @Inject
    @Transient
    protected lateinit var repository: FlowbirdRepository

    @Inject
    @Transient
    protected lateinit var uiParamsManager: DynamicUiParamsManager

    @Transient
    protected val uiParams: UiParams

    private lateinit var successUrl: String
    private lateinit var errorUrl: String

    init {
        ApplicationParkeon.getRootComponent().inject(this)
        // This must follow inject, because reading uiParamsManager before it is set throws on the
        // lateinit property.
        uiParams = uiParamsManager.retrieveUiParams()
        initUrls(context)
    }

    override fun getErrorUrl() = errorUrl

    override fun getSuccessUrl() = successUrl

    /**
     * Returns false for any data, null included, unless a subclass overrides it.
     */
    override fun isCardAddingSuccessfull(data: String?) = false

    @Throws(MalformedURLException::class, IOException::class)
    override fun webViewRequestInterception(
        view: WebView?,
        request: WebResourceRequest?,
        jsi: DataProcessJSI?,
        httpClient: OkHttpClient,
    ): Boolean = false

    /**
     * Each URL is the API base followed by a suffix, so a base "B" and a suffix "S" give "BS".
     */
    protected fun initUrls(context: Context) {
        val baseUrl = context.getString(R.string.apiUrl)
        successUrl = StringBuilder(baseUrl).append(context.getString(R.string.paymentRedirectionUrl)).toString()
        errorUrl = StringBuilder(baseUrl).append(context.getString(R.string.paymentErrorUrl)).toString()
    }

    /**
     * Hands each name to addCard in list order; an empty list adds nothing.
     */
    fun setCardTypesAccepted(cardTypesAccepted: List<String>) {
        cardTypesAccepted.forEach {
            addCard(it)
        }
    }

    companion object {
        const val EMAIL_DUMMY = "emailNotRequired@mail.com"
    }

}
