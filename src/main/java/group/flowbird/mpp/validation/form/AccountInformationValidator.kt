/*
 * Validates the account phone and email fields together through the inherited form logic, each
 * check gated by a UiParams visibility flag.
 */
package group.flowbird.mpp.validation.form

import android.app.Activity
import group.flowbird.mpp.validation.ValidableInput
import group.flowbird.mpp.validation.validator.MailValidator
import group.flowbird.mpp.validation.validator.PhoneValidator
import group.flowbird.mpp.views.textInput.PhoneSelectionInputField
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class AccountInformationValidator(
    activity: Activity,
    phoneSelectionInputField: PhoneSelectionInputField,
    mailInputField: ValidableInput,
    uiParams: UiParams,
) : FormValidator(
    activity,
    listOf(
        PhoneValidator(phoneSelectionInputField, uiParams),
        MailValidator(mailInputField, uiParams),
    )
) {

    fun validatePhone() {
        // Index 0 is the PhoneValidator by the list order above; the result is dropped, so only
        // the field's error state changes.
        inputValidators[0].validate()
    }
}
