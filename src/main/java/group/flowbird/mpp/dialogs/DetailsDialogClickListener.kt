/*
 * Handles a click on the confirmation dialog's details control. It logs one of two analytics
 * events and opens a ConfirmationDetailsDialog built from the parent dialog's confirmation,
 * session type and bookmark flags. It then publishes the note text to the account repository's
 * current-note stream and dismisses the parent dialog.
 */
package group.flowbird.mpp.dialogs

import android.text.TextUtils
import android.view.View
import group.flowbird.mpp.R

internal class DetailsDialogClickListener(private val dialog: ConfirmationAlertDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val confirmation = dialog.confirmation
        var commentText = confirmation.getNote()
        // A note counts as added when a note view exists and the stored note is either empty or
        // different from the view's text. In that case the view's text replaces the stored note;
        // otherwise the stored note is kept and a details-opened event is logged instead.
        if (dialog.transactionNoteView != null && (TextUtils.isEmpty(commentText) || dialog.transactionNoteView!!.getNote().toString() != commentText)) {
            dialog.trackEvent(
                dialog.activity.getString(R.string.firebase_analytics_categpry_user),
                dialog.activity.getString(R.string.firebase_analytics_action_add_note_to_parking_session),
                null,
                null
            )
            commentText = dialog.transactionNoteView!!.getNote().toString()
        } else {
            dialog.trackEvent(
                dialog.activity.getString(R.string.firebase_analytics_categpry_user),
                dialog.activity.getString(R.string.firebase_analytics_action_open_parking_session_detail),
                null,
                null
            )
        }
        dialog.detailsDialog = ConfirmationDetailsDialog(
            dialog.activity,
            dialog.confirmation,
            dialog.sessionType,
            dialog.isBookmarkAllowed,
            dialog.isBookmarkCreated
        )
        dialog.detailsDialog.show()
        dialog.repository.accountRepository.currentTransactionNote.onNext(commentText ?: "")
        dialog.dismiss()
    }
}
