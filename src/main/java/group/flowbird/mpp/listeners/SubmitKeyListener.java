/*
 * Calls submitForm on the form it was built with when the field reports one of these IME actions
 * or a hardware Enter press, and ignores every other action.
 */
package group.flowbird.mpp.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import group.flowbird.mpp.activities.SubmitFormInterface;

/**
 * Submits the form when the keyboard's action key (done, go, send, next) or Enter is pressed in
 * the field.
 */
public class SubmitKeyListener implements TextView.OnEditorActionListener {

    private final SubmitFormInterface form;

    public SubmitKeyListener(SubmitFormInterface form) {
        this.form = form;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The event is null for many IME actions, and only the key-down half of Enter counts, so
        // one press submits once.
        boolean enterPressed = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (enterPressed || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT) {
            form.submitForm();
            return true;
        }
        return false;
    }
}
