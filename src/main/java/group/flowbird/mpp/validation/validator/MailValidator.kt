/*
 * Requires a non-empty, well-formed email when email is visible per UiParams; otherwise it always
 * passes.
 */
package group.flowbird.mpp.validation.validator

import group.flowbird.mpp.R
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.validation.ValidableInput
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class MailValidator(input: ValidableInput, private val uiParams: UiParams) :
    EmptyAbstractValidator(input) {

    override val emptyErrorTextResId = R.string.my_account_informations_edit_empty_email_message_text

    override fun validate(): Boolean {
        var validator = super.validate()

        // Hidden email passes even when the emptiness check just failed, since super.validate()
        // has already run.
        if (!uiParams.isEmailVisibilityEnabled) {
            return true
        }

        if (!validator) {
            return validator
        }

        // Format is checked only on non-empty text, so each failure shows exactly one message.
        if (!ParkeonUtils.isCorrectEmail(input.text)) {
            input.setError(R.string.authent_create_account_step_one_invalid_email_message_text)
            validator = false
        }
        return validator
    }
}
