/*
 * Click listener for ongoing-parking rows that picks its callback from an action code and passes
 * it data from the row's model. The model and listener are held as Object and cast only inside
 * onClick. A wrong type therefore shows up as a ClassCastException on the first click, not at
 * construction.
 */
package group.flowbird.mpp.adapters.parkings.viewHolders;

import android.view.View;

import group.flowbird.mpp.adapters.parkings.OnParkingOrderDetailsClickListener;
import group.flowbird.mpp.viewModels.OngoingParkingViewModel;

public final class OrderDetailsClickListener implements View.OnClickListener {
  // 0 opens the order details, 1 navigates to the car
  public final int action;

  public final Object model;

  public final Object listener;

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    switch (action) {
      case 0:
        ((OnParkingOrderDetailsClickListener) listener).onParkingOrderDetailsClick(((OngoingParkingViewModel) model).getOrderId());
        return;
      case 1:
        ((OnParkingOrderDetailsClickListener) listener).onGoToCarClick(((OngoingParkingViewModel) model).getOrderId(), ((OngoingParkingViewModel) model).getArea());
        return;
      default:
        // `throw null` raises a NullPointerException, so any action other than 0 or 1 fails on
        // click.
        throw null;
    }
  }

  public OrderDetailsClickListener(int action, Object model, Object listener) {
    this.action = action;
    this.model = model;
    this.listener = listener;
  }
}
