/*
 * Validates a new password and its confirmation through two input-layout validators. The
 * confirmation validator is given the password field's EditText as well as its own layout. Either
 * constructor can be used, one taking TextInputField wrappers and one taking layouts and
 * EditTexts; both end with the same pair of validators. validate() runs both checks and combines
 * their results.
 */
package group.flowbird.mpp.validation.fieldsValidator;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.validation.Validator;
import group.flowbird.mpp.validation.inputLayout.PasswordConfirmationInputLayoutValidator;
import group.flowbird.mpp.validation.inputLayout.PasswordInputLayoutValidator;
import group.flowbird.mpp.views.textInput.TextInputField;

public class PasswordCreatingFieldValidator implements Validator {

    private PasswordInputLayoutValidator passwordValidator;
    private PasswordConfirmationInputLayoutValidator passwordConfirmationValidator;

    public PasswordCreatingFieldValidator(
            Context context,
            TextInputField passwordTextInputField,
            TextInputField passwordConfirmationTextInputField
    ) {
        TextInputLayout passwordTextInputLayout = passwordTextInputField.getTextInputLayout();
        // Here the password EditText is read from the layout, whereas the second constructor
        // receives it directly.
        EditText passwordEditText = passwordTextInputLayout.getEditText();
        this.passwordValidator = new PasswordInputLayoutValidator(context, passwordTextInputLayout, true);

        TextInputLayout passwordConfirmationTextInputLayout = passwordConfirmationTextInputField.getTextInputLayout();
        this.passwordConfirmationValidator = new PasswordConfirmationInputLayoutValidator(
                context,
                passwordConfirmationTextInputLayout,
                passwordEditText,
                true
        );
    }

    /**
     * For callers that hold layouts and EditTexts rather than TextInputField wrappers; the
     * confirmation validator is tied to the given password EditText.
     */
    public PasswordCreatingFieldValidator(
            Context context,
            TextInputLayout passwordTextInputLayout,
            EditText passwordEditText,
            TextInputLayout passwordConfirmationTextInputLayout,
            EditText passwordConfirmationEditText
    ) {
        this.passwordValidator = new PasswordInputLayoutValidator(context, passwordTextInputLayout, true);
        this.passwordConfirmationValidator = new PasswordConfirmationInputLayoutValidator(
                context,
                passwordConfirmationTextInputLayout,
                passwordEditText,
                true
        );
    }

    @Override
    public boolean validate() {
        // The second call precedes the &&, so both fields show their own errors; the result is
        // true only when both pass.
        boolean isValid = passwordValidator.validate();

        isValid = passwordConfirmationValidator.validate() && isValid;

        return isValid;
    }
}
