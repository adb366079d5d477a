/*
 * Validates an email field. An empty entry and an entry rejected by ParkeonUtils.isCorrectEmail
 * each get their own error message on the EditText, and validate returns true only in the
 * remaining case.
 */
package group.flowbird.mpp.validation.editText;

import android.content.Context;
import android.widget.EditText;

import group.flowbird.mpp.R;
import group.flowbird.mpp.utils.ParkeonUtils;

public class MailValidator extends EditTextValidator {

    public MailValidator(Context context, EditText editText, boolean displayErrorIcon) {
        super(context, editText, displayErrorIcon);
    }

    @Override
    public boolean validate() {
        boolean isValidated = false;

        // Resets the error before checking, so a corrected entry no longer shows the previous
        // message.
        validatingEditText.setError(null);
        String enteredString = validatingEditText.getText().toString();

        if (enteredString.isEmpty()) {
            validatingEditText.setError(getResourceString(R.string.authent_create_account_step_one_empty_email_message_text));
        } else if (!ParkeonUtils.isCorrectEmail(enteredString)) {
            validatingEditText.setError(getResourceString(R.string.authent_create_account_step_one_invalid_email_message_text));
        } else {
            isValidated = true;
        }

        return isValidated;
    }
}
