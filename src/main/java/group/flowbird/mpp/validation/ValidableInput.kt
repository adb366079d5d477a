/*
 * Abstraction of a text field that validators read, rewrite, flag with errors, focus and observe
 * for text and focus changes.
 */
package group.flowbird.mpp.validation

import android.text.TextWatcher
import android.view.View

interface ValidableInput {
    var text: String?
    fun setText(text: CharSequence?)
    fun addTextChangedListener(textWatcher: TextWatcher)
    fun setError(errorText: String?)
    fun setError(errorTextResId: Int)
    fun setFocus(): Boolean
    fun hasError(): Boolean
    fun addOnInputFocusChangeListener(focusChangeListener: View.OnFocusChangeListener)
}
