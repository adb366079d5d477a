/*
 * Base for objects exposed to WebView JavaScript, whose two annotated methods take strings from
 * page scripts.
 */
package group.flowbird.mpp.payments

import android.webkit.JavascriptInterface

abstract class DataProcessJSI(val name: String, val listener: HtmlDataProcessListener? = null) {
    @JavascriptInterface
    abstract fun processData(data: String)

    @JavascriptInterface
    abstract fun storeData(data: String)
}
