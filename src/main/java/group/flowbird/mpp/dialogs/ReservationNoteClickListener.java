/*
 * Click handler that opens the note screen for a reservation's order, using the order id given at
 * construction.
 */
package group.flowbird.mpp.dialogs;

import android.text.TextUtils;
import android.view.View;

import group.flowbird.mpp.views.TransactionNoteView;

final class ReservationNoteClickListener
  implements View.OnClickListener
{
  final TransactionNoteView view;
  final ReservationConfirmDialog dialog;
  final String orderId;

  @Override
  public final void onClick(View paramView)
  {
    // The note is read when clicked, and the final flag is true when that note is empty.
    BaseConfirmationDialog.startNoteViewActivity(dialog.getActivity(), orderId, this.view.getNote().toString(), TextUtils.isEmpty(this.view.getNote()));
  }

  ReservationNoteClickListener(TransactionNoteView view, ReservationConfirmDialog dialog, String orderId)
  {
    this.view = view;
    this.dialog = dialog;
    this.orderId = orderId;
  }
}
