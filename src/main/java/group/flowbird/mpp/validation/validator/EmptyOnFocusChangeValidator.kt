/*
 * Same required-field check as EmptyAbstractValidator, but built on the focus-change base so it
 * also runs each time the field loses focus.
 */
package group.flowbird.mpp.validation.validator

import group.flowbird.mpp.validation.ValidableInput

abstract class EmptyOnFocusChangeValidator(input: ValidableInput) : OnFocusChangeValidator(input) {

    abstract val emptyErrorTextResId: Int

    override fun validate(): Boolean {
        super.validate()

        if (input.text.isNullOrEmpty()) {
            input.setError(emptyErrorTextResId)
            return false
        }
        return true
    }

}
