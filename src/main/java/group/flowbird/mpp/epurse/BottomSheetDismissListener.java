/*
 * Click listener that dismisses the bottom-sheet card picker fragment it was built with, whichever
 * view was clicked.
 */
package group.flowbird.mpp.epurse;

import android.view.View;

final class BottomSheetDismissListener implements View.OnClickListener {
   final BottomSheetCardPickerDialogFragment fragment;

   BottomSheetDismissListener(BottomSheetCardPickerDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.fragment.dismiss();
   }
}
