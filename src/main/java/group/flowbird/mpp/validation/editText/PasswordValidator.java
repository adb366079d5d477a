/*
 * Validates a password field by its length against the minimum and maximum in Constants.SizeLimit.
 * The first failure is reported as an error on the EditText.
 */
package group.flowbird.mpp.validation.editText;

import android.content.Context;
import android.widget.EditText;

import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;

public class PasswordValidator extends EditTextValidator {

    public PasswordValidator(Context context, EditText editText, boolean displayErrorIcon) {
        super(context, editText, displayErrorIcon);
    }

    @Override
    public boolean validate() {
        boolean isValidated = false;

        validatingEditText.setError(null);
        String enteredString = validatingEditText.getText().toString();
        int enteredStringLength = enteredString.length();
        // The empty check comes first, so a blank field gets its own message rather than the
        // too-short one.
        if (enteredString.isEmpty()) {
            validatingEditText.setError(getResourceString(R.string.authent_create_account_step_one_empty_pincode_message_text));
        } else if (enteredStringLength < Constants.SizeLimit.PASSWORD_MINIMUM_LENGTH) {
            validatingEditText.setError(getResourceString(R.string.authent_create_account_step_one_too_short_pincode_message_text));
        } else if (enteredStringLength > Constants.SizeLimit.PASSWORD_MAXIMUM_LENGTH) {
            validatingEditText.setError(getResourceString(R.string.my_account_information_too_long_field_error_message));
        } else {
            isValidated = true;
        }

        return isValidated;
    }
}
