/*
 * Runs every field validator of a form, then either focuses the first failing field or clears
 * focus once all pass.
 */
package group.flowbird.mpp.validation.form

import android.app.Activity
import group.flowbird.mpp.validation.InputValidator

abstract class FormValidator(
    private val activity: Activity,
    protected val inputValidators: List<InputValidator>,
) {

    fun validate(): Boolean {
        var isValid = true

        for (inputValidator in inputValidators) {
            // validate() comes first so no validator is skipped after an earlier failure, leaving
            // every field's error shown.
            isValid = inputValidator.validate() && isValid
        }

        if (!isValid) {
            for (inputValidator in inputValidators) {
                val input = inputValidator.input
                // Stops at the first errored field that actually took focus.
                if (input.hasError() && input.setFocus()) {
                    break
                }
            }
        } else {
            val currentFocusView = activity.currentFocus
            currentFocusView?.clearFocus()
        }
        return isValid
    }
}
