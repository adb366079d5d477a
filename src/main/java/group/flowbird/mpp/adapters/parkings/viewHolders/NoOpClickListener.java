/*
 * Click listener that ignores every click. It holds no state, so one static instance serves all
 * callers.
 */
package group.flowbird.mpp.adapters.parkings.viewHolders;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
  public static final NoOpClickListener instance = new NoOpClickListener();

  @Override
  public final void onClick(View view) {
  }
}
