/*
 * Checks that a confirmation field is non-empty and exactly equals the text of a separate password
 * field. Failures are reported through the confirmation field's error.
 */
package group.flowbird.mpp.validation.editText;

import android.content.Context;
import android.widget.EditText;

import group.flowbird.mpp.R;

public class PasswordConfirmationValidator extends EditTextValidator {

    /**
     * Read on each validate call, so its current text is what gets compared.
     */
    private EditText passwordText;

    public PasswordConfirmationValidator(Context context, EditText editText, EditText passwordText, boolean displayErrorIcon) {
        super(context, editText, displayErrorIcon);
        this.passwordText = passwordText;
    }

    @Override
    public boolean validate() {
        boolean isValidated = false;

        validatingEditText.setError(null);
        String enteredString = validatingEditText.getText().toString();

        if (enteredString.isEmpty()) {
            validatingEditText.setError(getResourceString(R.string.authent_create_account_step_one_empty_pincode_message_text));
        } else if (!passwordText.getText().toString().equals(enteredString)) {
            validatingEditText.setError(getResourceString(R.string.authent_create_account_step_one_different_password_message_text));
            // On a mismatch the confirmation entry is also cleared.
            validatingEditText.setText("");
        } else {
            isValidated = true;
        }

        return isValidated;
    }
}
