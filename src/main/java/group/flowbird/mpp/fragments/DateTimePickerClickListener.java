/*
 * Click handler that opens CircularPaymentFragment's date-time picker.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.dialogs.DateTimePickerDialog;

final class DateTimePickerClickListener implements View.OnClickListener {
   final CircularPaymentFragment fragment;

   public final void onClick(View view) {
      // The Full picker type is passed on every time this listener fires.
      this.fragment.displayDateTimePickerDialog(DateTimePickerDialog.PickerType.Full);
   }

   DateTimePickerClickListener(CircularPaymentFragment fragment) {
      this.fragment = fragment;
   }
}
