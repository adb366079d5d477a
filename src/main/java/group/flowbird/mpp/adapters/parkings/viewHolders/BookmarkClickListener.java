/*
 * Click handler for a parking row's bookmark button. It forwards the model's order id and the
 * holder's current adapter position to the details listener.
 */
package group.flowbird.mpp.adapters.parkings.viewHolders;

import android.view.View;

import group.flowbird.mpp.adapters.parkings.OnParkingOrderDetailsClickListener;
import group.flowbird.mpp.viewModels.OngoingParkingViewModel;

final class BookmarkClickListener implements View.OnClickListener {
  final AbstractParkingViewHolder holder;

  final OnParkingOrderDetailsClickListener listener;

  final OngoingParkingViewModel model;

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    // The button is disabled before the callback so that a second tap cannot send a duplicate
    // bookmark request. Nothing in this class enables it again.
    this.holder.getBookmarkButton().setEnabled(false);
    // The position is read at click time rather than at bind time, so it reflects the row's
    // current place in the adapter.
    this.listener.onAddToBookmarkClick(this.model.getOrderId(), this.holder.getAdapterPosition());
  }

  BookmarkClickListener(AbstractParkingViewHolder holder, OnParkingOrderDetailsClickListener listener, OngoingParkingViewModel model) {
    this.holder = holder;
    this.listener = listener;
    this.model = model;
  }
}
