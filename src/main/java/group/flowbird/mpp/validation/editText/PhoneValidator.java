/*
 * Normalizes and validates a phone field with libphonenumber against a given region code. validate
 * first rewrites the field text, then sets an error and returns false for empty, unparsable or
 * invalid numbers. getPhoneNumber exposes the last parsed number.
 */
package group.flowbird.mpp.validation.editText;

import android.content.Context;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import group.flowbird.mpp.R;
import group.flowbird.mpp.utils.StringUtils;

public class PhoneValidator extends EditTextValidator {

    /**
     * Set whenever parsing succeeds, even if isValidNumber then fails. It keeps its previous value
     * when the field is empty or parsing throws.
     */
    private Phonenumber.PhoneNumber parsedNumber;
    private PhoneNumberUtil phoneUtil;
    private String regionCode;

    public PhoneValidator(Context context, EditText editText, String regionCode, boolean displayErrorIcon) {
        super(context, editText, displayErrorIcon);
        this.phoneUtil = PhoneNumberUtil.getInstance();
        this.regionCode = regionCode;
    }

    public Phonenumber.PhoneNumber getPhoneNumber() {
        return parsedNumber;
    }

    @Override
    public boolean validate() {
        boolean isValidated = false;

        validatingEditText.setError(null);

        String rawEnteredString = validatingEditText.getText().toString();
        String onlyNumEnteredString = StringUtils.getOnlyNumString(rawEnteredString);
        // A leading "+" in the raw text, ignoring surrounding spaces, is put back in front of the
        // reduced string so the international prefix survives. Nothing is added when the reduced
        // string is empty.
        if (rawEnteredString.trim().startsWith("+") && !onlyNumEnteredString.isEmpty()) {
            onlyNumEnteredString = "+" + onlyNumEnteredString;
        }
        // Writes the normalized text back into the field, so the user sees exactly what gets
        // parsed.
        validatingEditText.setText(onlyNumEnteredString);

        String enteredString = validatingEditText.getText().toString();

        if (enteredString.isEmpty()) {
            validatingEditText.setError(getResourceString(R.string.authent_create_account_step_one_empty_phone_message_text));
        } else {
            // Parsing number with PhoneNumberUtil
            try {
                // regionCode serves as the default region for numbers written without a leading
                // "+".
                parsedNumber = phoneUtil.parse(enteredString, this.regionCode);

                if (!phoneUtil.isValidNumber(parsedNumber)) {
                    validatingEditText.setError(getResourceString(R.string.authent_create_account_step_one_invalid_phone_message_text));
                } else {
                    isValidated = true;
                }
            } catch (NumberParseException e) {
                validatingEditText.setError(getResourceString(R.string.authent_create_account_step_one_invalid_phone_message_text));
            }
        }

        return isValidated;
    }
}
