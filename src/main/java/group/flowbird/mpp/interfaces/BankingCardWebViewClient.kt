/*
 * Watches a card-payment WebView's navigation and turns the provider's success and error URLs into
 * app outcomes. Page start, page finish and URL overriding all go through handleUrl, which decides
 * whether a page may keep loading and runs the success or cancellation handling. The shared
 * isResult flag lets the success branch run once. For a CyberSource provider, the request
 * interceptor posts a script to the UI thread to read the success form, then waits on a lock
 * condition until the UI callback accepts the markup or 30 seconds pass.
 */
package group.flowbird.mpp.interfaces

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.card.CyberSourceProvider
import group.flowbird.mpp.model.card.PaymentProvider
import group.flowbird.mpp.payments.DataProcessJSI

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

import javax.inject.Inject

import kotlin.concurrent.withLock

import okhttp3.OkHttpClient

open class BankingCardWebViewClient(
    protected val httpClient: OkHttpClient, protected val paymentProvider: PaymentProvider, protected val listener: BankingCardProcessingListener? = null,
    protected val javaScriptInterface: DataProcessJSI? = null,
    protected val screenManager: ScreenManager?
) : WebViewClient() {

    /**
     * Volatile because the UI-thread script callback writes it while the interceptor's background
     * thread reads it.
     */
    @Volatile
    private var isResult = false

    @Inject
    lateinit var repository: FlowbirdRepository

    private val lock: ReentrantLock
    private var unlockCondition: Condition? = null

    init {
        ApplicationParkeon.getRootComponent().inject(this)
        lock = ReentrantLock()
        unlockCondition = lock.newCondition()
    }

    /**
     * Tries the view's context, then the base context of a ContextWrapper one level down. Returns
     * null if neither is an Activity, and then any work posted through it is skipped.
     */
    private fun findActivity(view: WebView): Activity? {
        return view.context as? Activity ?: (view.context as? ContextWrapper)?.baseContext as? Activity
    }


    /**
     * Returns true only for URLs that are neither the success URL nor the error URL. Example: with
     * successUrl S and a provider that is not special, the first S?id=1 sets isResult, then
     * notifies the listener, or flushes and shows the critical error if currentCustomer is null,
     * and returns false. A later S?id=1 skips that branch but still returns !true = false. Error
     * URLs run their branch on every call.
     */
    private fun handleUrl(view: WebView?, url: String): Boolean {
        val isSuccessUrl = url.startsWith(paymentProvider.successUrl)
        when {
            isSuccessUrl && !isResult && !paymentProvider.isSpecial -> {
                isResult = true
                // If the customer have logged out
                if (repository.getAccountRepository().currentCustomer == null) {
                    paymentProvider.flush()
                    screenManager?.showCriticalErrorDialog()
                } else listener?.onSuccessWebViewUrlHandled(url)

                return false
            }

            url.startsWith(paymentProvider.errorUrl) -> {
                isResult = true
                view?.visibility = View.GONE
                paymentProvider.flush()
                screenManager?.displayBackPressedMessage(R.string.my_account_payment_cancelled_by_customer)
                return false
            }
        }
        return !isSuccessUrl
    }

    override fun onPageFinished(view: WebView?, url: String) {
        if (!isResult) screenManager?.hideProgressDialog()
        // handleUrl runs again here for the finished URL. The isResult guard keeps the success
        // branch from repeating after onPageStarted already handled it.
        if (!handleUrl(view, url)) {
            view?.visibility = View.GONE
            view?.stopLoading()
        }
    }


    // Detect inform the interface about the kind of page the webView will show
    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        if (handleUrl(view, url)) screenManager?.displayProgressDialog()
        else view?.stopLoading()
    }




    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest?): WebResourceResponse? {
        // check whether the url contains /registration or /collect
        if (request?.url.toString().contains("/registration") || request?.url.toString()
                .contains("/collect")
        ) {
            // This callback runs off the UI thread, so the listener reset is posted to the
            // activity's UI thread.
            findActivity(view)?.runOnUiThread(object : Runnable {
                override fun run() {
                    Log.e("registration", "successful}")
                    listener?.resetPageView()
                }

            })
        }
        if (paymentProvider is CyberSourceProvider && request?.url.toString() == (paymentProvider as CyberSourceProvider).successUrl) {
            // The lock is held while the script is posted, so the callback's signalAll, which
            // needs the same lock, cannot run before await releases it. A signal is therefore
            // never lost between the isResult check and await.
            lock.withLock {
                // for cybersource payment provider, we must make a html code extraction
                try {
                    findActivity(view)?.runOnUiThread(object : Runnable {
                        override fun run() {
                            view.evaluateJavascript(
                                "(function(){return document.getElementsByTagName('form')[0].innerHTML;})();",
                                object : ValueCallback<String> {
                                    override fun onReceiveValue(o: String) {
                                        // evaluateJavascript delivers the script's result
                                        // JSON-encoded, so html is a quoted string.
                                        val html = o

                                        if (paymentProvider.isCardAddingSuccessfull(html)) {
                                            isResult = true
                                            listener?.onCardAddingSuccessfull(html)
                                            lock.withLock {
                                                // unlock the lock for success callback
                                                if (lock.isLocked) unlockCondition?.signalAll()
                                            }
                                        }
                                    }
                                })
                        }
                    })
                    // If no activity was found or the provider rejects the markup, this waits the
                    // full 30 seconds.
                    if (!isResult) unlockCondition?.await(30, TimeUnit.SECONDS)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // Returning null lets the WebView load the success URL itself.
                return null
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString() ?: ""
        var result = false
        // Returning true cancels navigation for success and error URLs after handleUrl has handled
        // them.
        if (!handleUrl(view, url)) {
            view?.visibility = View.GONE
            result = true
        }
        return result
    }

    /**
     * Listener for processing payment response that points to pages inside the WebView.
     */
    interface BankingCardProcessingListener {

        /**
         * Receives the form markup from the CyberSource success page once the provider has
         * accepted it.
         */
        fun onCardAddingSuccessfull(cardData: String? = null)

        /**
         * Allows to show all needed elements on WebView to user.
         *
         * @param webView          - instance of webView that requires user's interaction.
         * @param url              - url that uses for navigation.
         * @param interceptedResponse - an intercepted response if present.
         */
        fun onWebResourceLoaded(webView: WebView, url: String, interceptedResponse: WebResourceResponse?)

        /**
         * Allows to prohibit requests that require user's interactions.
         *
         * @param ex Exception that caused the blocking
         */
        fun onOnWebResourceBlocked(ex: Exception)

        /**
         * Called when the success url has been handled.
         */
        fun onSuccessWebViewUrlHandled(url: String)

        /**
         * Reset the webview page load
         */
        fun resetPageView()
    }
}
