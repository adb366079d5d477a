/*
 * Routes WebView subresource GET requests through the app's OkHttp client instead of the WebView's
 * own network stack. Each request is first offered to the payment provider; if the provider claims
 * it, null is returned and the WebView proceeds with its default loading. Otherwise non-main-frame
 * GETs are fetched synchronously. Their headers, status and body stream are wrapped in a
 * WebResourceResponse, and the listener is told of the load or the failure. Main-frame and non-GET
 * requests go to the base client.
 */
package group.flowbird.mpp.utils.pinning

import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import group.flowbird.mpp.interfaces.BankingCardWebViewClient
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.card.PaymentProvider
import group.flowbird.mpp.payments.DataProcessJSI

import java.net.URL
import java.util.LinkedHashMap
import java.util.Locale

import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request

open class SecureWebViewClient(
    httpClient: OkHttpClient,
    paymentProvider: PaymentProvider,
    listener: BankingCardProcessingListener? = null,
    javaScriptInterface: DataProcessJSI? = null,
    screenManager: ScreenManager?
) : BankingCardWebViewClient(httpClient, paymentProvider, listener, javaScriptInterface, screenManager) {

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest?): WebResourceResponse? {
        Log.d(SecureWebViewClient::class.java.simpleName, request?.url.toString())

        // Intercepting for providers.
        if (paymentProvider.webViewRequestInterception(view, request, javaScriptInterface, httpClient)) {
            // Intercepts requests providers requested and let them handled them.
            return null
        }

        // Main-frame navigations are skipped so the page itself is still loaded by the WebView; a
        // null request falls through to super.
        if (request?.method?.uppercase(Locale.getDefault()) == "GET" && !request!!.isForMainFrame) {
            // Load the request through the app's HTTP client
            try {
                val url = URL(request.url.toString())
                val httpRequest = Request.Builder().url(url).method(request.method, null)
                if (request.requestHeaders != null) {
                    httpRequest.headers(Headers.of(request.requestHeaders))
                }
                // execute() blocks the calling thread until the response headers arrive;
                // shouldInterceptRequest runs off the UI thread.
                val ok = httpClient.newCall(httpRequest.build()).execute()
                val headers: MutableMap<String, String> = LinkedHashMap()
                // OkHttp's Headers.get returns the last value for a name, so repeated headers such
                // as Set-Cookie keep only one entry.
                for (name in ok.headers().names()) {
                    val header = ok.headers()[name]
                    if (header != null) {
                        headers[name] = header
                    }
                }
                // The body stream is handed over unread, and the WebView consumes it.
                val `is` = ok.body()?.byteStream()
                val contentType = ok.header(HEADER_CONTENT_TYPE)
                // Without a Content-Type the response is assumed to be UTF-8 HTML.
                val response: WebResourceResponse = if (contentType != null) {
                    WebResourceResponse(
                        ContentTypeParser.getMimeType(contentType),
                        ContentTypeParser.getCharset(contentType),
                        ok.code(),
                        ok.message(),
                        headers,
                        `is`
                    )
                } else {
                    WebResourceResponse(
                        "text/html",
                        "utf-8",
                        ok.code(),
                        ok.message(),
                        headers,
                        `is`
                    )
                }
                // Provide the response to the listener if needed
                listener?.onWebResourceLoaded(view, url.toString(), response)
                return response
            } catch (ex: Exception) {
                // Any failure, including a malformed URL or an I/O error, is logged and reported
                // rather than propagated to the WebView.
                Log.w(SecureWebViewClient::class.java.simpleName, ex.message)
                listener?.onOnWebResourceBlocked(ex)
                // An empty response keeps the WebView from loading the resource itself after the
                // failure is reported.
                return WebResourceResponse(null, null, null)
            }
        }

        return super.shouldInterceptRequest(view, request)
    }

    companion object {
        const val HEADER_CONTENT_TYPE = "Content-Type"
    }
}
