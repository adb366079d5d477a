/*
 * Shows a position's details in an info window built from an existing container view. The init
 * block looks up a header text view, a details text view and a web view, and turns on JavaScript
 * in the web view; display then fills them from a Pos and makes the container visible. Details
 * arrive as Base64 HTML, are decoded and rendered in the web view. hide only hides the container,
 * so the views keep their last content until the next display call.
 */
package group.flowbird.mpp.map.posSelection

import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import group.flowbird.mpp.R
import group.flowbird.mpp.map.HandleNoTouchWebView
import group.flowbird.mpp.model.pojo.map.Pos
import group.flowbird.mpp.translation.model.MTextView

import java.nio.charset.StandardCharsets

class PosInfoWindow(infoWindowContainer: ViewGroup) {
    private val container: ViewGroup
    private val headerTextView: TextView
    private val detailsTextView: TextView
    private val contentWebView: WebView
    fun display(
        isShowPosNumberEnabled: Boolean,
        pos: Pos,
        onInfoViewClickListener: OnInfoViewClickListener
    ) {
        val posLabel = pos.label
        var posNumber = pos.alternateName
        // alternateName wins over the numeric posNumber, which is used only when alternateName is
        // null.
        if (posNumber == null && pos.posNumber != null) {
            posNumber = pos.posNumber.toString()
        }
        val details = pos.details
        container.visibility = View.VISIBLE
        if (isShowPosNumberEnabled) {
            // Example: label "Gare", alternateName null and posNumber 12 give "Gare (12)"; if both
            // are null, only the label is shown.
            headerTextView.text = if (posNumber != null) "$posLabel ($posNumber)" else posLabel
        } else {
            headerTextView.text = posLabel
        }
        val posAddress = pos.city
        // When city is null, the details view keeps whatever text an earlier display call set.
        if (posAddress != null) {
            detailsTextView.text = posAddress
        }
        var visibilityWebView = View.GONE


        if (details != null) {

            // Base64.decode throws IllegalArgumentException on malformed input, which ends display
            // before the web view is touched.
            val decodedDetails = Base64.decode(details, Base64.DEFAULT)
            // The prepended script clears the body margin once the page loads; it only runs
            // because JavaScript is enabled in init.
            val fullDetails = "<script>\n window.onload = function () {\n" +
                    "        document.getElementsByTagName('body')[0].style.margin = 0;\n" +
                    "    }\n</script>\n " +
                    String(decodedDetails, StandardCharsets.UTF_8)

            visibilityWebView = View.VISIBLE
            contentWebView.loadDataWithBaseURL(
                null,
                fullDetails,
                MIME,
                ENCODING,
                null
            )

        }
        // Without details the web view is hidden, but it still holds the HTML from the previous
        // call.
        contentWebView.visibility = visibilityWebView
        // Each call replaces the click listener, so a click reports the Pos from the latest
        // display.
        container.setOnClickListener {
            onInfoViewClickListener.onInfoViewClick(pos)
        }
    }

    fun hide() {
        container.visibility = View.GONE

    }

    companion object {
        const val MIME = "text/html"
        const val ENCODING = "utf-8"
    }

    init {
        container = infoWindowContainer
        headerTextView = container.findViewById<MTextView>(R.id.infoHeaderTextView)
        detailsTextView = container.findViewById<MTextView>(R.id.tvPosDetails)
        contentWebView = container.findViewById<HandleNoTouchWebView>(R.id.contentWebView)
        // Color value 0 is fully transparent, so the container's background shows behind the HTML.
        contentWebView.setBackgroundColor(0)
        val webSettings = contentWebView.settings
        webSettings.javaScriptEnabled = true
    }
}
