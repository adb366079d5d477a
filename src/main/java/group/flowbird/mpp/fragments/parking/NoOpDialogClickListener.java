/*
 * Dialog button listener whose onClick has an empty body; the shared INSTANCE lets callers reuse
 * one object instead of creating new ones.
 */
package group.flowbird.mpp.fragments.parking;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }

    NoOpDialogClickListener() {
    }
}
