/*
 * Normalizes the phone field's text, then requires it non-empty and, when phone entry is visible,
 * valid for the field's region according to libphonenumber.
 */
package group.flowbird.mpp.validation.validator

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.StringUtils
import group.flowbird.mpp.utils.parsePhoneNumber
import group.flowbird.mpp.views.textInput.PhoneSelectionInputField
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class PhoneValidator(
    input: PhoneSelectionInputField,
    private val uiParams: UiParams,
) : EmptyAbstractValidator(input) {

    private val emptyErrorResId = R.string.authent_create_account_step_one_empty_phone_message_text
    /**
     * Shared libphonenumber instance, fetched once per validator.
     */
    private val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    override val emptyErrorTextResId: Int
        get() = emptyErrorResId

    override fun validate(): Boolean {
        val raw = this.input.text.orEmpty()
        // Prepends "+" to the getOnlyNumString result only when the trimmed raw text began with
        // "+" and that result is non-empty, so an empty result stays empty and fails the emptiness
        // check.
        val onlyNumericPhone = StringUtils.getOnlyNumString(raw).let { if (raw.trim().startsWith("+") && it.isNotEmpty()) "+$it" else it }
        // The normalized text is written back before any check, even when the phone field is
        // hidden.
        this.input.setText(onlyNumericPhone)
        var isValid = super.validate()

        if (!uiParams.isPhoneNumberVisibilityEnabled) {
            return true
        }

        if (!isValid) {
            return isValid
        }

        val input = this.input
        // The constructor always receives a PhoneSelectionInputField; this check gives access to
        // regionCode.
        if (input is PhoneSelectionInputField) {
            val parsed: PhoneNumber? =
                parsePhoneNumber(input.text.orEmpty(), input.regionCode)

            // When parsing yields null, the number is treated as invalid and the format error is set.
            run {
                // isValidNumber checks the parsed number against libphonenumber's metadata for
                // length and prefix, beyond mere parseability.
                isValid = parsed != null && phoneNumberUtil.isValidNumber(parsed)
                if (!isValid) {
                    this.input.setError(R.string.authent_create_account_step_one_invalid_phone_message_text)
                }
            }
        }
        return isValid
    }
}
