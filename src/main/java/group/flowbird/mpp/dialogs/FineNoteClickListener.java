/*
 * Click handler that opens the note screen for a fine's order through
 * BaseConfirmationDialog.startNoteViewActivity, hosted by the dialog's activity.
 */
package group.flowbird.mpp.dialogs;

import android.text.TextUtils;
import android.view.View;

import group.flowbird.mpp.views.TransactionNoteView;

final class FineNoteClickListener
  implements View.OnClickListener
{
  final TransactionNoteView noteView;
  final FineConfirmationAlertDialog dialog;
  final FineConfirmationAlertDialog.FineConfirmationDetails details;

  @Override
  public final void onClick(View paramView)
  {
    // The note is read at click time rather than at construction, so later edits are passed on.
    // The last argument is true when that note is empty.
    BaseConfirmationDialog.startNoteViewActivity(dialog.getActivity(), details.getOrderId(), noteView.getNote().toString(), TextUtils.isEmpty(noteView.getNote()));
  }

  FineNoteClickListener(TransactionNoteView noteView, FineConfirmationAlertDialog dialog, FineConfirmationAlertDialog.FineConfirmationDetails details)
  {
    this.noteView = noteView;
    this.dialog = dialog;
    this.details = details;
  }
}
