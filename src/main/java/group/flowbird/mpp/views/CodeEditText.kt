/*
 * A digit-only input whose length cap follows codeLength through a replaced filter array, that
 * reports every edit to one listener as the text plus whether it has reached codeLength, and that,
 * on gaining focus, climbs its parents to the nearest ScrollView and posts a ScrollToViewRunnable
 * for it.
 */
package group.flowbird.mpp.views

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatEditText

/**
 * The field for a verification code of [codeLength] digits. The listener hears the code after
 * each change, with true once it is complete. When it gets the focus, the enclosing scroll view
 * is scrolled so the field is centred.
 */
class CodeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    /**
     * The setter replaces the whole filters array, so any other InputFilter set on the field is
     * dropped; with codeLength 4, a fifth digit is refused.
     */
    var codeLength = 6
        set(value) {
            field = value
            filters = arrayOf(InputFilter.LengthFilter(value))
        }
    var scrollDurationInMillis = 300L
    var horizontalScrollAnimator: ObjectAnimator? = null
    var verticalScrollAnimator: ObjectAnimator? = null

    private var onCodeChangedListener: ((Pair<String, Boolean>) -> Unit)? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // The setter does not run for the initial value, so the default cap of 6 is applied here.
        filters = arrayOf(InputFilter.LengthFilter(codeLength))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                // Completeness reads codeLength at each edit: with 6, "12345" gives ("12345",
                // false) and "123456" gives true; a null Editable counts as "".
                onCodeChangedListener?.invoke(Pair(code, code.length == codeLength))
            }
        })
    }

    fun setOnCodeChangedListener(listener: (Pair<String, Boolean>) -> Unit) {
        onCodeChangedListener = listener
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) {
            var container = parent as? View
            // Stops at the first ScrollView, or with null when a parent is not a View, in which
            // case nothing scrolls.
            while (container != null && container !is ScrollView) {
                container = container.parent as? View
            }
            container?.let { post(ScrollToViewRunnable(this, it, this)) }
        }
    }
}
