/*
 * Base validator that clears any earlier error and passes; subclasses call it first.
 */
package group.flowbird.mpp.validation.validator

import group.flowbird.mpp.validation.InputValidator
import group.flowbird.mpp.validation.ValidableInput

abstract class AbstractValidator(override val input: ValidableInput) : InputValidator {

    override fun validate(): Boolean {
        // The cast selects the String? overload of setError.
        input.setError(null as String?)
        return true
    }
}
