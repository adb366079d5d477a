/*
 * Base for order add-ons that can be shared by email. sendByEmail builds a mail intent with a
 * fixed subject resource and a body from the subclass's getEmailBody, and shows an error message
 * when no app can take it.
 */
package group.flowbird.mpp.data

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import group.flowbird.mpp.R
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

abstract class OrderAddOn {

    protected fun appendEmailMsgFormatter(context: Context, stringId: Int, param1: String? = null,
                                          param2: String? = null, param3: String? = null): String {
        // Null parameters become empty strings, so a label "Plate" with only param1 "AB123" gives
        // "Plate : AB123" followed by two trailing spaces.
        return "${context.getString(stringId)} : ${param1 ?: ""} ${param2 ?: ""} ${param3 ?: ""}"
    }

    /** open a mail client with a pre-filled message **/
    fun sendByEmail(context: Context?, notAppErrMsg: String,
                    isOngoingTicket: Boolean? = false, uiParams: UiParams?)  {
        // A null context makes the whole call do nothing.
        if (context != null) {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // The mailto: scheme together with ACTION_SENDTO limits the matching apps to email
                // clients.
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.mail_ticket_subject))
                putExtra(Intent.EXTRA_TEXT, getEmailBody(context, isOngoingTicket, uiParams))
            }

            try {
                context.startActivity(intent)
            } catch (ignored : ActivityNotFoundException) {
                // With UI params the error is a themed dialog, and any failure showing it is
                // swallowed; without them a long toast is shown.
                if (uiParams !=null) {
                    try {
                        ParkeonUtils.createErrorDialog(context, notAppErrMsg, uiParams.themeColor, uiParams.themeColor).show()
                    } catch (ignored: Exception) {}
                } else {
                    Toast.makeText(context, notAppErrMsg, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    abstract fun getEmailBody(context: Context, isOngoingTicket: Boolean? = false, uiParams: UiParams?) : String
}
