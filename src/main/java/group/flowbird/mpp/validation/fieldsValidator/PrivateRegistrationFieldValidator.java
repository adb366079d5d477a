/*
 * Validates the private registration form. The inherited mail and phone validators are built on
 * the base layouts, and this class adds its own mail validator on a separate field, a password
 * check and a confirmation check. validate() runs the inherited checks, then password and
 * confirmation. getFirstErrorEditText() looks at this class's mail, password and confirmation
 * validators first, then falls back to the base order.
 */
package group.flowbird.mpp.validation.fieldsValidator;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.validation.inputLayout.MailInputLayoutValidator;
import group.flowbird.mpp.validation.inputLayout.PasswordConfirmationInputLayoutValidator;
import group.flowbird.mpp.validation.inputLayout.PasswordInputLayoutValidator;
import group.flowbird.mpp.views.textInput.TextInputField;

public class PrivateRegistrationFieldValidator extends BaseRegistrationFieldValidator {

    /**
     * Built on the mail field passed as a TextInputField, separate from the inherited validator on
     * baseMailTextInputLayout; getFirstErrorEditText() consults it first.
     */
    private final MailInputLayoutValidator mailValidator;
    private final PasswordInputLayoutValidator passwordValidator;
    private final PasswordConfirmationInputLayoutValidator passwordConfirmationValidator;

    public PrivateRegistrationFieldValidator(
            Context context,

            TextInputField mailTextInputField,

            TextInputLayout passwordInputLayout,
            TextInputLayout passwordConfirmationInputLayout,

            TextInputLayout baseMailTextInputLayout,
            TextInputLayout basePhoneTextInputLayout,
            String countryCode
    ) {
        super(context,
                baseMailTextInputLayout,
                basePhoneTextInputLayout,
                countryCode
        );

        TextInputLayout mailTextInputLayout = mailTextInputField.getTextInputLayout();
        this.mailValidator = new MailInputLayoutValidator(
                context,
                mailTextInputLayout,
                true);

        this.passwordValidator = new PasswordInputLayoutValidator(context, passwordInputLayout, true);
        // Taken from the password layout so the confirmation validator can read the password
        // field.
        EditText passwordEditText = passwordInputLayout.getEditText();
        this.passwordConfirmationValidator = new PasswordConfirmationInputLayoutValidator(
                context,
                passwordConfirmationInputLayout,
                passwordEditText,
                true
        );
    }

    @Override
    public EditText getFirstErrorEditText() {
        if (mailValidator.hasError()) {
            return mailValidator.getEditText();
        } else if (passwordValidator.hasError()) {
            return passwordValidator.getEditText();
        } else if (passwordConfirmationValidator.hasError()) {
            return passwordConfirmationValidator.getEditText();
        }
        // Falls back to the base order, inherited mail before phone, and returns null when nothing
        // is flagged.
        return super.getFirstErrorEditText();
    }

    @Override
    public boolean validate() {
        // Base validation runs first (phone only if visible, then base mail); password and
        // confirmation still run after a failure because each call precedes the &&.
        boolean isValid = super.validate();

        isValid = passwordValidator.validate() && isValid;

        isValid = passwordConfirmationValidator.validate() && isValid;

        return isValid;
    }
}
