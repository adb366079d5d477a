/*
 * When the pick dialog is cancelled, for example by back press or an outside touch, moves focus
 * from the PickInputField to the next focusable view below it and keeps the current selection.
 */
package group.flowbird.mpp.views.textInput;

import android.content.Context;
import android.content.DialogInterface;

final class PickInputCancelListener implements DialogInterface.OnCancelListener {

    final PickInputField pickInputField;

    @Override
    public final void onCancel(DialogInterface dialog) {
        pickInputField.requestFocusToNextDownFocusableView();
    }

    PickInputCancelListener(PickInputField pickInputField, Context context, CharSequence charSequence) {
        this.pickInputField = pickInputField;
    }
}
