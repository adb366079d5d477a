/*
 * Callback that receives one string from whoever obtains the data.
 */
package group.flowbird.mpp.payments

interface HtmlDataProcessListener {
    fun onDataObtained(htmlData: String)
}
