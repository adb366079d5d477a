/*
 * Validates a login field and returns true only when every rule passes. The first failing rule
 * puts its error message on the EditText.
 */
package group.flowbird.mpp.validation.editText;

import android.content.Context;
import android.widget.EditText;

import group.flowbird.mpp.R;
import group.flowbird.mpp.utils.ParkeonUtils;

public class LoginValidator extends EditTextValidator {

    public LoginValidator(Context context, EditText editText, boolean displayErrorIcon) {
        super(context, editText, displayErrorIcon);
    }

    @Override
    public boolean validate() {
        boolean isValidated = false;

        // Clears any earlier error first, so an entry that is now valid shows none.
        validatingEditText.setError(null);
        String enteredString = validatingEditText.getText().toString();

        if (enteredString.isEmpty()) {
            validatingEditText.setError(getResourceString(R.string.authent_create_account_step_one_empty_login_message_text));
        } else if (ParkeonUtils.isCorrectEmail(enteredString)) {
            validatingEditText.setError(getResourceString(R.string.authent_create_account_step_one_cant_use_mail_as_login_message_text));
        } else if (enteredString.length() < 3) {
            validatingEditText.setError(getResourceString(R.string.authent_login_tooshort));
        } else if (!ParkeonUtils.isAlphaNum(enteredString)) {
            validatingEditText.setError(getResourceString(R.string.authent_create_account_step_one_nonalphanum_login_message_text));
        } else {
            isValidated = true;
        }

        return isValidated;
    }
}
