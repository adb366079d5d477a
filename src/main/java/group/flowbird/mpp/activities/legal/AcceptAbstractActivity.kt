/*
 * Shows a legal document in a web view and lets the user accept it, returning the shown address to
 * the caller as the activity result. onCreate inflates the layout, wires the accept button to
 * accept(), reads the address from the URL_TO_LOAD extra and, if there is one, calls initWebView.
 * When the page finishes loading, the spinner is hidden and the accept button is made visible.
 * Subclasses supply only the button label. loadedUrl is shared between loading and accept().
 */
package group.flowbird.mpp.activities.legal

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.ScreenTrackAbstractActivity
import group.flowbird.mpp.translation.model.MButton
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity.AcceptActivitySetter

abstract class AcceptAbstractActivity : ScreenTrackAbstractActivity() {

    companion object {
        /**
         * The same key names the incoming address extra and the address returned in the result
         * intent.
         */
        const val URL_TO_LOAD = "URL_TO_LOAD"
    }

    override val analyticsScreenNameId: Int? = null

    /**
     * The chosen url to load by default or other by intent extra
     */
    private var loadedUrl: String? = null

    abstract fun getAcceptButtonTextResId(): Int

    /**
     * Define webview content
     * @param url the url to load
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(url: String) {
        // Load webpage
        val webVer: WebView = findViewById(R.id.cguWebView)

        val webSettings: WebSettings = webVer.settings
        webSettings.javaScriptEnabled = true
        var finalUrl = url
        if (finalUrl.endsWith(".pdf")) {
            finalUrl = "https://docs.google.com/gview?embedded=true&url=" + finalUrl
        }
        loadedUrl = finalUrl
        webVer.loadUrl(loadedUrl!!)

        BkLog.d(this::class.java.name, loadedUrl!!)

        webVer.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                // page loaded : hide the progress spinner and show the accept button
                val progressBar: ProgressBar = findViewById(R.id.progressBar)
                progressBar.visibility = View.GONE

                val acceptButton: MButton = findViewById(R.id.acceptButton)
                acceptButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * define webview parameter when created
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eula)

        val acceptButton: MButton = findViewById(R.id.acceptButton)
        acceptButton.setText(getAcceptButtonTextResId())
        acceptButton.setOnClickListener { accept() }

        // Without the extra, loadedUrl stays null, no page is loaded and accept() returns a null
        // extra.
        loadedUrl = if (intent != null) {
            intent.getStringExtra(URL_TO_LOAD)
        } else {
            null
        }

        if (loadedUrl != null) {
            initWebView(loadedUrl!!)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate, so the views this setter adjusts already exist.
        AcceptActivitySetter().setParams(this, uiParams)
    }

    // Returns the loaded url to the caller and closes the screen
    fun accept() {
        val resultIntent = Intent()
        // Holds the wrapped viewer address for PDFs, or null when no address was given.
        resultIntent.putExtra(URL_TO_LOAD, loadedUrl)
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
