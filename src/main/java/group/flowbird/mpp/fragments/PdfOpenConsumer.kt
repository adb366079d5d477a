/*
 * Takes the saved PDF's Uri, closes the progress dialog and ticks the rules checkbox if one is
 * shown. It then opens the PDF; nothing launches while the fragment has no context.
 */
package group.flowbird.mpp.fragments

import android.content.ActivityNotFoundException
import android.net.Uri
import group.flowbird.mpp.R
import io.reactivex.functions.Consumer

internal class PdfOpenConsumer(private val fragment: FinePaymentFragment) : Consumer<Any> {
    override fun accept(arg: Any) {
        val pdfUri = arg as Uri
        fragment.hideProgressDialog()
        fragment.rulesCheckBox?.let { cb -> cb.isChecked = true }
        val openPdfIntent = fragment.getOpenPdfIntent(pdfUri)
        try {
            fragment.context?.let { context -> context.startActivity(openPdfIntent) }
        } catch (e: ActivityNotFoundException) {
            // No installed app handles the intent, so the user is told to install a PDF viewer.
            fragment.displayMessage(R.string.parkings_history_install_pdf_viewer_message)
        }
    }
}
