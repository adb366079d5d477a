/*
 * Extends password creation with a check on the current password, which is passed in as a string
 * together with its layout. validate() combines the new-password checks with the current-password
 * check.
 */
package group.flowbird.mpp.validation.fieldsValidator;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.validation.inputLayout.CurrentPasswordInputLayoutValidator;

public class PasswordModifyingFieldValidator extends PasswordCreatingFieldValidator {

    private CurrentPasswordInputLayoutValidator currentPasswordValidator;

    public PasswordModifyingFieldValidator(
            Context context,
            String currentPassword,
            TextInputLayout currentPasswordTextInputLayout,
            EditText currentPasswordEditText,
            TextInputLayout passwordTextInputLayout,
            EditText passwordEditText,
            TextInputLayout passwordConfirmationTextInputLayout,
            EditText passwordConfirmationEditText
    ) {

        super(context,
                passwordTextInputLayout,
                passwordEditText,
                passwordConfirmationTextInputLayout,
                passwordConfirmationEditText);
        // Receives the currentPassword string along with the layout of the current-password field.
        this.currentPasswordValidator = new CurrentPasswordInputLayoutValidator(
                context,
                currentPassword,
                currentPasswordTextInputLayout,
                true
        );
    }

    @Override
    public boolean validate() {
        // New password and confirmation are validated first; the current-password check still runs
        // after a failure, so all three fields can show errors in one pass.
        boolean isValid = super.validate();

        isValid = currentPasswordValidator.validate() && isValid;

        return isValid;
    }
}
