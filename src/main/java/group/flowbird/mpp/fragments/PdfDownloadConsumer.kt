/*
 * Receives an auth token string, closes the progress dialog and starts a FinePdfDownloader for
 * that token and the order id carried by the dialog data.
 */
package group.flowbird.mpp.fragments

import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog
import group.flowbird.mpp.pdfDownload.FinePdfDownloader
import io.reactivex.functions.Consumer

internal class PdfDownloadConsumer(private val data: FineConfirmationAlertDialog.FinePDFDownloadData, private val fragment: FinePaymentFragment) : Consumer<Any?> {
    override fun accept(arg: Any?) {
        val authToken = arg as String
        fragment.hideProgressDialog()
        FinePdfDownloader(authToken, data.orderId).downloadPDF()
    }
}
