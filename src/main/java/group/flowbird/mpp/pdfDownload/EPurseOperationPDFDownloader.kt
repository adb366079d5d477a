/*
 * Extends the PDF download with an optional email step chosen by action. When action is the send
 * value, the hook opens a mail composer with a localized subject and body and attaches the
 * downloaded file's URI. Any other action ends after the base download. If no app handles the mail
 * intent, an error dialog themed with uiParams is shown.
 */
package group.flowbird.mpp.pdfDownload

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import group.flowbird.mpp.R
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class EPurseOperationPDFDownloader(
    val context: Context,
    private val notAppErrMsg: String,
    val uiParams: UiParams,
    val action: String,
    customer: CustomerModel,
    webAuthToken: String,
    params: Map<String, String>
) : AbstractTicketPdfDownloader(customer, webAuthToken, params) {

    // Supported actions
    val ACTION_DOWNLOAD = "download"
    /**
     * Compared with action by exact, case-sensitive string equality.
     */
    val ACTION_SEND_TO_EMAIL = "send"

    override fun startSendToEmail(path: String) {
        if (action == ACTION_SEND_TO_EMAIL) {
            // It is possible that the email client is not available or simply
            // does not handle the intent that we send to it
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            val emailSubject = context.getString(R.string.epurse_transactions_history_email_subject)
            val emailBody = context.getString(R.string.epurse_transactions_history_email_content)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody)
            val emailAttachmentUri: Uri
            // path is the file: URI string built by the base class.
            emailAttachmentUri = Uri.parse(path)
            emailIntent.putExtra(Intent.EXTRA_STREAM, emailAttachmentUri)
            try {
                context.startActivity(emailIntent)
            } catch (exception: ActivityNotFoundException) {
                if (uiParams != null) {
                    // Any exception raised while building or showing the dialog is swallowed, so
                    // that failure ends silently.
                    try {
                        ParkeonUtils.createErrorDialog(
                            context,
                            notAppErrMsg,
                            uiParams.themeColor,
                            uiParams.themeColor
                        ).show()
                    } catch (exception: Exception) {
                    }
                } else {
                    Toast.makeText(context, notAppErrMsg, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
