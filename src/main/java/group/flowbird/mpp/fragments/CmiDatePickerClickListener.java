/*
 * Click handler that opens the CMI expiry date picker on CmiDetailsFragment.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

final class CmiDatePickerClickListener implements View.OnClickListener {
   final CmiDetailsFragment fragment;

   public final void onClick(View view) {
      // The picker is only shown while the fragment is attached to a context.
      if(this.fragment.getContext() != null) {
         this.fragment.displayDateTimePickerDialog();
      }

   }

   CmiDatePickerClickListener(CmiDetailsFragment fragment) {
      this.fragment = fragment;
   }
}
