/*
 * Reuses the base mail and phone validation unchanged but swaps the focus priority, so a phone
 * error is reported before a mail error.
 */
package group.flowbird.mpp.validation.fieldsValidator;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class AccountInformationFieldValidator extends BaseRegistrationFieldValidator {

    public AccountInformationFieldValidator(Context context, TextInputLayout mailTextInputLayout, TextInputLayout phoneTextInputLayout, String countryCode) {
        super(context,mailTextInputLayout,phoneTextInputLayout,countryCode);
    }

    @Override
    protected EditText getFirstErrorEditText() {
        // Returns null when neither field reports an error, which makes the inherited
        // requestFocusToFirstErrorField() clear the current focus instead.
        if (phoneInputLayoutValidator.hasError()) {
            return phoneInputLayoutValidator.getEditText();
        } else if (mailInputLayoutValidator.hasError()) {
            return mailInputLayoutValidator.getEditText();
        }
        return null;
    }
}
