/*
 * View click handler that dismisses the AlertDialog given to its constructor; the clicked view is
 * ignored, so any view can share it.
 */
package group.flowbird.mpp.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class DismissDialogListener implements View.OnClickListener {
    final AlertDialog dialog;

    DismissDialogListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
