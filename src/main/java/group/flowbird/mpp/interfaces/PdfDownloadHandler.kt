/*
 * Splits PDF downloading into a request step that takes optional fine download data and a separate
 * launch step.
 */
package group.flowbird.mpp.interfaces

import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog

interface PdfDownloadHandler {

    /**
     * Request downloading of the pdf
     */
    fun requestDownloadPdf(finePDFDownloadData: FineConfirmationAlertDialog.FinePDFDownloadData?)


    fun launchPdfDownloading()
}
