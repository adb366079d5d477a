/*
 * Extends the error-clearing watcher so that every text change also enables the save button. Once
 * the user edits the field, saving is offered even if nothing else enabled the button.
 */
package group.flowbird.mpp.listeners;

import android.widget.Button;
import android.widget.EditText;

public class EmptyErrorsAndSaveTextWatcher extends EmptyErrorsTextWatcher{

    private Button saveButton;

    public EmptyErrorsAndSaveTextWatcher(EditText editTextToWatch, Button saveButton) {

        super(editTextToWatch);
        this.saveButton = saveButton;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        saveButton.setEnabled(true);
    }
}
