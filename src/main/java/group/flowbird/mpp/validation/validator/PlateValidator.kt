/*
 * Required-plate validator: fails with the plate-specific empty message when text is empty,
 * checked on focus loss and on explicit calls.
 */
package group.flowbird.mpp.validation.validator

import group.flowbird.mpp.R
import group.flowbird.mpp.validation.ValidableInput

class PlateValidator(input: ValidableInput) : EmptyOnFocusChangeValidator(input) {

    private val emptyErrorResId = R.string.authent_create_account_step_three_empty_plate_message_text

    override val emptyErrorTextResId: Int
        get() = emptyErrorResId
}
