/*
 * Validates the full business registration form by layering several checks on the inherited mail
 * and phone validation. These are a caller-supplied company-field validator, two required-name
 * checks for the responsible person, and a password with its confirmation. validate() runs every
 * check so all errors appear together. getFirstErrorEditText() then walks the same groups in a
 * fixed order to choose the field to focus.
 */
package group.flowbird.mpp.validation.fieldsValidator;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.R;
import group.flowbird.mpp.validation.inputLayout.EmptyInputLayoutValidator;
import group.flowbird.mpp.validation.inputLayout.PasswordConfirmationInputLayoutValidator;
import group.flowbird.mpp.validation.inputLayout.PasswordInputLayoutValidator;
import group.flowbird.mpp.views.textInput.TextInputField;

public class BusinessRegistrationFieldValidator extends BaseRegistrationFieldValidator {

    /**
     * Supplied by the caller rather than created here; validate() and getFirstErrorEditText() both
     * delegate to it.
     */
    private BusinessCustomerFieldValidator businessCustomerValidator;
    private EmptyInputLayoutValidator responsibleFirstNameValidator;
    private EmptyInputLayoutValidator responsibleLastNameValidator;
    private PasswordInputLayoutValidator passwordValidator;
    private PasswordConfirmationInputLayoutValidator passwordConfirmationValidator;

    public BusinessRegistrationFieldValidator(
            Context context,
            TextInputField mailTextInputField,
            TextInputField phoneTextInputField,
            String countryCode,

            BusinessCustomerFieldValidator businessCustomerValidator,

            TextInputField responsibleFirstNameTextInputField,
            TextInputField responsibleLastNameTextInputField,
            TextInputField passwordTextInputField,
            TextInputField passwordConfirmationTextInputField) {
        // Only the layouts go to the base class, so mail and phone are checked through the
        // inherited validators.
        super(context,
                mailTextInputField.getTextInputLayout(),
                phoneTextInputField.getTextInputLayout(),
                countryCode);

        this.businessCustomerValidator = businessCustomerValidator;

        TextInputLayout responsibleFirstNameTextInputLayout = responsibleFirstNameTextInputField.getTextInputLayout();
        this.responsibleFirstNameValidator = new EmptyInputLayoutValidator(
                context,
                responsibleFirstNameTextInputLayout,
                R.string.business_registration_responsible_first_name_missing_error_message
        );

        TextInputLayout responsibleLastNameTextInputLayout = responsibleLastNameTextInputField.getTextInputLayout();
        this.responsibleLastNameValidator = new EmptyInputLayoutValidator(
                context,
                responsibleLastNameTextInputLayout,
                R.string.business_registration_responsible_last_name_missing_error_message
        );

        TextInputLayout passwordTextInputLayout = passwordTextInputField.getTextInputLayout();
        this.passwordValidator = new PasswordInputLayoutValidator(context, passwordTextInputLayout, true);
        // Taken from the password layout so the confirmation validator below can read the password
        // field.
        EditText passwordEditText = passwordTextInputLayout.getEditText();

        TextInputLayout passwordConfirmationTextInputLayout = passwordConfirmationTextInputField.getTextInputLayout();
        this.passwordConfirmationValidator = new PasswordConfirmationInputLayoutValidator(
                context,
                passwordConfirmationTextInputLayout,
                passwordEditText,
                true
        );
    }

    @Override
    public EditText getFirstErrorEditText() {
        // Search order: company fields, responsible first and last name, then inherited mail and
        // phone, then password and confirmation; the first flagged field wins.
        EditText focusedEditText = businessCustomerValidator.getFirstErrorEditText();
        if (focusedEditText != null) {
            return focusedEditText;
        }

        if (responsibleFirstNameValidator.hasError()) {
            return responsibleFirstNameValidator.getEditText();
        } else if (responsibleLastNameValidator.hasError()) {
            return responsibleLastNameValidator.getEditText();
        }
        // Follows the base order, mail before phone; null here means neither is flagged, so the
        // password fields are checked next.
        focusedEditText = super.getFirstErrorEditText();
        if (focusedEditText != null) {
            return focusedEditText;
        }

        if (passwordValidator.hasError()) {
            return passwordValidator.getEditText();
        } else if (passwordConfirmationValidator.hasError()) {
            return passwordConfirmationValidator.getEditText();
        }

        return null;
    }

    @Override
    public boolean validate() {
        // Base validation comes first (phone only if visible, then mail). Each later call precedes
        // the &&, so every group still runs after a failure. Example: with mail valid and both
        // responsible names empty, both name fields get their messages and false is returned.
        boolean isValid = super.validate();

        isValid = businessCustomerValidator.validate() && isValid;

        isValid = responsibleFirstNameValidator.validate() && isValid;
        isValid = responsibleLastNameValidator.validate() && isValid;

        isValid = passwordValidator.validate() && isValid;

        isValid = passwordConfirmationValidator.validate() && isValid;

        return isValid;
    }
}
