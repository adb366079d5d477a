/*
 * Dismiss handler that hides the soft keyboard on CircularPaymentFragment whenever the dialog
 * closes.
 */
package group.flowbird.mpp.fragments;

import android.content.DialogInterface;

final class KeyboardDismissListener implements DialogInterface.OnDismissListener {
   final CircularPaymentFragment fragment;

   public final void onDismiss(DialogInterface dialog) {
      this.fragment.hideSoftKeyboard();
   }

   KeyboardDismissListener(CircularPaymentFragment fragment) {
      this.fragment = fragment;
   }
}
