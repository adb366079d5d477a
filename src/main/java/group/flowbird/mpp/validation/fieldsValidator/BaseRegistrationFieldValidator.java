/*
 * Validates the mail and phone fields shared by the registration forms, wrapping each
 * TextInputLayout in its own input-layout validator built in the constructor. Callers run
 * validate() to mark the fields, then requestFocusToFirstErrorField() to move the user to the
 * first flagged field. Subclasses change which field counts as first by overriding
 * getFirstErrorEditText(). The UI parameters are read once at construction and decide whether the
 * phone field is checked at all.
 */
package group.flowbird.mpp.validation.fieldsValidator;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.Phonenumber;

import group.flowbird.mpp.validation.Validator;
import group.flowbird.mpp.validation.inputLayout.MailInputLayoutValidator;
import group.flowbird.mpp.validation.inputLayout.PhoneInputLayoutValidator;
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter;
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;

public class BaseRegistrationFieldValidator implements Validator {

    private Context context;
    /**
     * Fetched once in the constructor and consulted on every validate() call to decide whether the
     * phone field is validated.
     */
    private UiParams uiParams;

    protected final MailInputLayoutValidator mailInputLayoutValidator;
    protected final PhoneInputLayoutValidator phoneInputLayoutValidator;

    public BaseRegistrationFieldValidator(
            Context context,
            TextInputLayout mailTextInputLayout,
            TextInputLayout phoneTextInputLayout,
            String countryCode) {
        this.context = context;
        this.mailInputLayoutValidator = new MailInputLayoutValidator(context, mailTextInputLayout, true);
        this.phoneInputLayoutValidator = new PhoneInputLayoutValidator(
                context,
                phoneTextInputLayout,
                countryCode,
                true);
        this.uiParams = new UiParamsPresenter(context).getUiParams();
    }

    /**
     * Mail comes before phone in this order; returns null when neither reports an error.
     */
    protected EditText getFirstErrorEditText() {
        if (mailInputLayoutValidator.hasError()) {
            return mailInputLayoutValidator.getEditText();
        } else if (phoneInputLayoutValidator.hasError()) {
            return phoneInputLayoutValidator.getEditText();
        }
        return null;
    }

    public Phonenumber.PhoneNumber getPhoneNumber() {
        return phoneInputLayoutValidator.getPhoneNumber();
    }

    protected boolean hasCurrentErrors() {
        if (mailInputLayoutValidator.hasError()) {
            return true;
        }
        return phoneInputLayoutValidator.hasError();
    }

    public void requestFocusToFirstErrorField() {
        EditText firstErrorField = getFirstErrorEditText();
        if (firstErrorField != null) {
            firstErrorField.requestFocus();
            // Places the cursor after the existing text so the user can keep typing instead of
            // landing at the start of the field.
            firstErrorField.setSelection(firstErrorField.getText().length());
        } else if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
        }
    }

    public void updateCountryCode(String countryCode) {
        phoneInputLayoutValidator.setCountryCode(countryCode);
        // Revalidation only runs on a filled field, so an empty phone field is left unmarked when
        // the country changes.
        if (phoneInputLayoutValidator.isPhoneFilled()) {
            phoneInputLayoutValidator.validate();
        }
    }

    @Override
    public boolean validate() {
        boolean isValid = true;
        // When the phone number is hidden, only the mail field decides the result.
        if (uiParams.isPhoneNumberVisibilityEnabled()) {
            isValid = phoneInputLayoutValidator.validate();
        }
        // The validator is called before the && so it is never short-circuited: mail is validated
        // and its error shown even when the phone check already failed.
        isValid = mailInputLayoutValidator.validate() && isValid;
        return isValid;
    }
}
