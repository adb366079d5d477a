/*
 * Fetches downloadable fonts from the Google Play services font provider and caches each typeface
 * under the query string that requested it. The attribute-set overload reads the Android textStyle
 * value and passes it to the style overload, which maps 1 (bold), 2 (italic) and 3 (both) to
 * weight and italic values. Both end in the query-building overload, which answers from the cache
 * or asks the provider. The cache is shared by all requests: callers read it on their own thread,
 * and the provider callback writes it on the "fonts" thread.
 */
package group.flowbird.mpp.whitebranding

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.core.provider.FontsContractCompat.FontRequestCallback
import group.flowbird.mpp.R
import java.util.Hashtable
import javax.inject.Singleton

@Singleton
class FontManager(private val context: Context) {

    /**
     * Keyed by the whole query, so one family at different weights or slants gets separate
     * entries; Hashtable is synchronized, which matters because writes and reads happen on
     * different threads.
     */
    private val fontCache = Hashtable<String, Typeface>()

    /**
     * Started on first use and never quit; every provider request is delivered on this one looper.
     */
    private val handlerThread by lazy { HandlerThread("fonts").apply { start() } }

    fun getFont(
        fontId: String,
        attrs: AttributeSet? = null,
        bestEffort: Boolean? = null,
        callback: FontRequestCallback
    ) {
        // A textStyle missing from attrs reads as 0, which adds nothing to the query; null attrs
        // passes a null style.
        getFont(fontId, attrs?.getAttributeIntValue(
            "http://schemas.android.com/apk/res/android", "textStyle", 0), bestEffort, callback)
    }

    fun getFont(
        fontId: String,
        fontStyle: Int? = null,
        bestEffort: Boolean? = null,
        callback: FontRequestCallback
    ) {
        var width: Float? = null
        var italic: Float? = null
        var weight: Int? = null

        // Example: 3 sets weight 600 and italic 1f; 0 or any other value leaves both null, and
        // width stays null in every case.
        when (fontStyle) {
            1 -> weight = 600
            2 -> italic = 1f
            3 -> {
                weight = 600
                italic = 1f
            }
        }

        return getFont(fontId, width, weight, italic, bestEffort, callback)
    }



    fun getFont(
        fontId: String,
        fontWidth: Float? = null,
        fontWeight: Int? = null,
        italic: Float? = null,
        bestEffort: Boolean? = null,
        callback: FontRequestCallback
    ) {
        // Example: "Roboto" with weight 600 and italic 1f gives
        // "name=Roboto&weight=600&italic=1.0"; the fixed append order keeps equal arguments on one
        // cache key.
        val query = StringBuilder("name=$fontId")
        fontWidth?.let { query.append("&width=$it") }
        fontWeight?.let { query.append("&weight=$it") }
        italic?.let { query.append("&italic=$it") }
        bestEffort?.let { query.append("&besteffort=$it") }

        val fontsCallback = object : FontRequestCallback() {
            override fun onTypefaceRequestFailed(reason: Int) {
            }

            override fun onTypefaceRetrieved(typeface: Typeface) {
                // Stored before forwarding, so a request made inside the callback already hits the
                // cache.
                fontCache[query.toString()] = typeface
                callback.onTypefaceRetrieved(typeface)
            }
        }

        val request = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            query.toString(),
            R.array.com_google_android_gms_fonts_certs
        )

        // A cache hit calls back at once on the caller's thread. A miss calls back later on the
        // shared "fonts" thread.
        fontCache[query.toString()]?.also {
            callback.onTypefaceRetrieved(it)
        } ?: run {
            FontsContractCompat.requestFont(context, request, fontsCallback, Handler(handlerThread.looper))
        }
    }


}
