/*
 * Base for required fields: after clearing the error, null or empty text gets the subclass's
 * message and fails; it adds no listener itself.
 */
package group.flowbird.mpp.validation.validator

import group.flowbird.mpp.validation.ValidableInput

abstract class EmptyAbstractValidator(input: ValidableInput) : AbstractValidator(input) {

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
