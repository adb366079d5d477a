/*
 * Validator that reruns validate() on every text change by attaching a TextWatcher to its field at
 * construction.
 */
package group.flowbird.mpp.validation.validator

import android.text.Editable
import android.text.TextWatcher
import group.flowbird.mpp.validation.ValidableInput

abstract class OnTextChangeValidator(
    input: ValidableInput,
) : AbstractValidator(input) {
    init {
        val textWatcher =
            object : TextWatcher {
                // Only the change itself matters; the before and after callbacks do nothing.
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Fires for each edit, programmatic setText included, so an override that
                    // rewrites the text here may re-enter validate().
                    validate()
                }

                override fun afterTextChanged(s: Editable?) = Unit
            }

        input.addTextChangedListener(textWatcher)
    }
}
