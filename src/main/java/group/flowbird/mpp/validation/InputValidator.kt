/*
 * Pairs one input field with a check reporting whether its content passes.
 */
package group.flowbird.mpp.validation

interface InputValidator {
    val input: ValidableInput
    fun validate(): Boolean
}
