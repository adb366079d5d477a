/*
 * Handles a successful fine PDF token request: it takes the token string, hides the progress
 * dialog and starts the PDF download for the selected order.
 */
package group.flowbird.mpp.activities.fine

import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog
import group.flowbird.mpp.pdfDownload.FinePdfDownloader

import io.reactivex.functions.Consumer

internal class FineDownloadSubscriber<T>(private val pdfData: FineConfirmationAlertDialog.FinePDFDownloadData, private val activity: FineDetailsActivity) : Consumer<T> {

    override fun accept(response: T) {
        // The cast expects a String, which is what WebAuthTokenMapper produces upstream.
        val webAuthToken = response as String
        activity.hideProgressDialog()
        FinePdfDownloader(webAuthToken, pdfData.orderId).downloadPDF()
    }

}
