/*
 * Validator that reruns validate() whenever its field loses focus, through a listener registered
 * at construction; the call dispatches to the subclass override.
 */
package group.flowbird.mpp.validation.validator

import android.view.View
import group.flowbird.mpp.validation.ValidableInput

abstract class OnFocusChangeValidator(input: ValidableInput) : AbstractValidator(input) {

    private inner class FocusChangeListener : View.OnFocusChangeListener {

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (!hasFocus) {
                validate()
            }
        }
    }

    init {
        input.addOnInputFocusChangeListener(FocusChangeListener())
    }

}
