/*
 * Handles a tap on an item of the pick dialog. The tapped index becomes the field's selection, the
 * dialog closes, focus moves to the next view below, and any error shown is cleared.
 */
package group.flowbird.mpp.views.textInput;

import android.content.Context;
import android.content.DialogInterface;

final class PickInputSelectionListener implements DialogInterface.OnClickListener {

    final PickInputField pickInputField;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        PickInputField pickInputField = this.pickInputField;
        // i is the position of the tapped item in the dialog's list.
        pickInputField.setSelection(i);
        dialog.dismiss();
        pickInputField.requestFocusToNextDownFocusableView();
        pickInputField.setError(null);
    }

    PickInputSelectionListener(PickInputField pickInputField, Context context, CharSequence charSequence) {
        this.pickInputField = pickInputField;
    }
}
