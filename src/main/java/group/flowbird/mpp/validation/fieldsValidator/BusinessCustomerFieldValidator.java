/*
 * Checks that five company fields (name, address, postal code, locality and size) are not empty,
 * each through its own empty-field validator with its own missing-value message. validate() runs
 * all five and marks every empty field in one pass. getFirstErrorEditText() then picks the first
 * flagged field in constructor order, and requestFocusToFirstErrorField() focuses it.
 * BusinessRegistrationFieldValidator receives an instance and delegates to both methods.
 */
package group.flowbird.mpp.validation.fieldsValidator;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.R;
import group.flowbird.mpp.validation.Validator;
import group.flowbird.mpp.validation.inputLayout.EmptyInputLayoutValidator;
import group.flowbird.mpp.views.textInput.TextInputField;

public class BusinessCustomerFieldValidator implements Validator {

    /**
     * One validator per company field, each bound to that field's layout and a missing-value
     * string resource.
     */
    private EmptyInputLayoutValidator companyNameValidator;
    private EmptyInputLayoutValidator addressValidator;
    private EmptyInputLayoutValidator postalCodeValidator;
    private EmptyInputLayoutValidator localityValidator;
    private EmptyInputLayoutValidator companySizeValidator;

    public BusinessCustomerFieldValidator(
            Context context,
            TextInputField companyNameTextInputField,
            TextInputField addressTextInputField,
            TextInputField postalCodeTextInputField,
            TextInputField localityTextInputField,
            TextInputField companySizeTextInputField
    ) {
        // Each validator is bound to the layout inside the TextInputField, not to the wrapper
        // itself.
        TextInputLayout companyNameTextInputLayout = companyNameTextInputField.getTextInputLayout();
        this.companyNameValidator = new EmptyInputLayoutValidator(
                context,
                companyNameTextInputLayout,
                R.string.business_registration_company_name_missing_error_message
        );

        TextInputLayout addressTextInputLayout = addressTextInputField.getTextInputLayout();
        this.addressValidator = new EmptyInputLayoutValidator(
                context,
                addressTextInputLayout,
                R.string.business_registration_address_missing_error_message
        );

        TextInputLayout postalCodeTextInputLayout = postalCodeTextInputField.getTextInputLayout();
        this.postalCodeValidator = new EmptyInputLayoutValidator(
                context,
                postalCodeTextInputLayout,
                R.string.business_registration_postal_code_missing_error_message
        );

        TextInputLayout localityTextInputLayout = localityTextInputField.getTextInputLayout();
        this.localityValidator = new EmptyInputLayoutValidator(
                context,
                localityTextInputLayout,
                R.string.business_registration_company_locality_address_missing_error_message
        );

        TextInputLayout companySizeTextInputLayout = companySizeTextInputField.getTextInputLayout();
        // Unlike the other four, this validator receives an extra false argument after its message
        // resource.
        this.companySizeValidator = new EmptyInputLayoutValidator(
                context,
                companySizeTextInputLayout,
                R.string.business_registration_company_size_missing_error_message,
                false
        );
    }

    /**
     * Public so that BusinessRegistrationFieldValidator can check these fields ahead of its own;
     * returns the first flagged field in constructor order, or null.
     */
    public EditText getFirstErrorEditText() {
        if (companyNameValidator.hasError()) {
            return companyNameValidator.getEditText();
        } else if (addressValidator.hasError()) {
            return addressValidator.getEditText();
        } else if (postalCodeValidator.hasError()) {
            return postalCodeValidator.getEditText();
        } else if (localityValidator.hasError()) {
            return localityValidator.getEditText();
        } else if (companySizeValidator.hasError()) {
            return companySizeValidator.getEditText();
        }
        return null;
    }

    public void requestFocusToFirstErrorField() {
        EditText firstErrorField = getFirstErrorEditText();
        // Unlike the base registration validator, the cursor is not moved and focus is not
        // cleared; nothing happens when no field is flagged.
        if (firstErrorField != null) {
            firstErrorField.requestFocus();
        }
    }

    @Override
    public boolean validate() {
        // Each later call comes before the &&, so every validator runs even after a failure.
        // Example: with company name and postal code empty, both fields get their messages and the
        // result is false.
        boolean isValid = companyNameValidator.validate();
        isValid = addressValidator.validate() && isValid;
        isValid = postalCodeValidator.validate() && isValid;
        isValid = localityValidator.validate() && isValid;
        isValid = companySizeValidator.validate() && isValid;
        return isValid;
    }
}
