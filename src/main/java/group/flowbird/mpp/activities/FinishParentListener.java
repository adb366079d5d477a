/*
 * Dialog button handler that finishes whichever Activity it was given, ignoring which dialog and
 * which button fired the click.
 */
package group.flowbird.mpp.activities;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishParentListener implements DialogInterface.OnClickListener {
    final Activity parent;

    FinishParentListener(Activity activity) {
        this.parent = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.parent.finish();
    }
}
