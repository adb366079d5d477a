/*
 * Builds a labelled text field as a horizontal container that inflates a layout holding a
 * TextInputLayout and an EditText, and forwards text, hint, error, focus and enabled state to
 * those inner views. Every constructor calls handleAttr and then init, in that order, because
 * handleAttr only stores XML attribute values in private fields and init applies them once the
 * layout exists. The inner views are looked up by id on every access and are never cached. Focus
 * given to the container is passed on to the inner edit text, and error state is held by the
 * TextInputLayout.
 */
package group.flowbird.mpp.views.textInput

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.translation.model.MEditText
import group.flowbird.mpp.validation.ValidableInput
import group.flowbird.mpp.whitebranding.FontManager
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import javax.inject.Inject

open class TextInputField : LinearLayout, ValidableInput {
    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager
    @Inject
    lateinit var fontManager: FontManager
    private var hintText: CharSequence? = null
    /**
     * A value of -1 means no length limit, and init then installs no filter.
     */
    private var maxLength: Int = -1
    private var inputType: Int = InputType.TYPE_CLASS_TEXT
    /**
     * A value of -1 means not set, and setNextEditTextFocusDownId skips it.
     */
    private var nextFocusDownId: Int= -1
    var isErrorEnabled: Boolean = false
        private set
    private var enabled: Boolean = true

    /**
     * Subclasses can override this to inflate a different layout, as long as it still has the
     * editText and textInputLayout ids.
     */
    protected open val layoutID: Int = R.layout.text_input_layout

    constructor(context: Context) : super(context, null) {
        handleAttr(context, null, 0, 0)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        handleAttr(context, attrs, 0, 0)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr, 0) {
        handleAttr(context, attrs, defStyleAttr, 0)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        handleAttr(context, attrs, defStyleAttr, defStyleRes)
        init(context)
    }

    protected open fun handleAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Indices into R.styleable.TextInputField
        val attributeArray = context.theme.obtainStyledAttributes(attrs, R.styleable.TextInputField, defStyleAttr, defStyleRes)
        val hint = attributeArray.getText(3)
        // The hint is translated only when XML attributes exist. Without them, hintText stays
        // null.
        if (hint != null && attrs != null) {
            hintText = DynamicViewUtils.getTranslatedText(attrs, "hint", hint.toString())
        }
        maxLength = attributeArray.getInteger(4, -1)
        inputType = attributeArray.getInt(0, InputType.TYPE_CLASS_TEXT)
        nextFocusDownId = attributeArray.getResourceId(5, -1)
        // Error display defaults to on when the attribute is missing, even though the field itself
        // starts as false.
        isErrorEnabled = attributeArray.getBoolean(2, true)
        enabled =attributeArray.getBoolean(1, true)
    }

    protected open fun init(context: Context) {
        ApplicationParkeon.rootComponent?.inject(this@TextInputField)
        orientation = LinearLayout.HORIZONTAL
        inflate(context, layoutID, this)
        // The hint can only be set after inflation, because setHint reaches into the inflated
        // TextInputLayout.
        setHint(hintText)

        // For example, maxLength 10 installs a LengthFilter(10). A value of 0 also installs a
        // filter, and that filter blocks all input.
        if (maxLength >= 0) {
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        } else {
            // Any filters that came from the layout are replaced with none.
            editText.filters = emptyFilters
        }

        editText.inputType = inputType
        setNextEditTextFocusDownId(nextFocusDownId)
        textInputLayout.isErrorEnabled = isErrorEnabled
        // This goes through the override, so the text colour is set to match the enabled state.
        setEnabled(enabled)
        // Making the container focusable lets it take focus, which the listener from
        // getInputFocusChangeListener then hands to the edit text.
        isFocusable = true
        isFocusableInTouchMode = true
        onFocusChangeListener = getInputFocusChangeListener()
        dynamicUiParamsManager.retrieveUiParams()
    }

    protected open fun getInputFocusChangeListener(): OnFocusChangeListener {
        return object : OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    editText.requestFocus()
                }
            }
        }
    }

    /**
     * When the view is inflated from XML, this applies the hint a second time. It is skipped in
     * the layout editor preview.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (!this.isInEditMode) {
            setHint(hintText)
        }
    }

    enum class TextColor(@ColorRes val colorResId: Int) {
        ENABLE(R.color.primary_text),
        DISABLE(R.color.disable_hint_text)
    }

    protected fun getEnabledTextColorResID(enabled: Boolean): Int {
        return (if (enabled) TextColor.ENABLE
        else TextColor.DISABLE).colorResId
    }

    /**
     * This is looked up by id on each access, and the result is typed as a plain EditText.
     */
    val editText: EditText
        get() = findViewById<MEditText>(R.id.editText)

    val textInputLayout: TextInputLayout
        get() = findViewById(R.id.textInputLayout)

    override fun addTextChangedListener(textWatcher: TextWatcher) {
        editText.addTextChangedListener(textWatcher)
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        editText.addTextChangedListener(textWatcher)
    }

    fun removeTextChangedListener(textWatcher: TextWatcher) {
        editText.removeTextChangedListener(textWatcher)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editText.isEnabled = enabled
        val enabledTextColorResID: Int = getEnabledTextColorResID(enabled)
        // The colour resource is resolved without a theme, so primary_text is used when enabled
        // and disable_hint_text when disabled.
        findViewById<MEditText>(R.id.editText).setTextColor(ResourcesCompat.getColor(resources, enabledTextColorResID, null))
    }

    /**
     * This replaces any listener already on the edit text. The container keeps its own forwarding
     * listener.
     */
    override fun addOnInputFocusChangeListener(focusChangeListener: OnFocusChangeListener) {
        editText.onFocusChangeListener = focusChangeListener
    }

    /**
     * The getter never returns null: if the editable is null, it returns an empty string.
     */
    override var text: String?
        get() {
        val findViewById = findViewById<MEditText>(R.id.editText)
        val text = findViewById.getText()
        return if (text != null) text.toString() else ""
    }
        set(value) = setText(value as CharSequence?)

    val selectionEnd: Int
        get() = editText.getSelectionEnd()

    fun setSelectionEnd(newSelectionEnd: Int) {
        editText.setSelection(newSelectionEnd)
    }

    fun setEndSelection() {
        // The text getter never returns null, so the !! cannot fail here. For text "abc", the
        // cursor moves to 3.
        val textSize = text!!.length
        editText.setSelection(textSize)
    }

    override fun setText(text: CharSequence?) {
        // If the TextInputLayout has no attached edit text, nothing happens.
        textInputLayout.editText?.setText(text)
    }

    fun setText(text: CharSequence, bufferType: TextView.BufferType) {
        textInputLayout.editText?.setText(text, bufferType)
    }

    val hint: CharSequence?
        get() = textInputLayout!!.hint

    fun setHint(hint: CharSequence?) {
        textInputLayout!!.hint = hint
    }

    fun setNextEditTextFocusDownId(id: Int) {
        if (id != -1) {
            editText.nextFocusDownId = id
        }
    }

    override fun hasError(): Boolean {
        // Passing null to setError clears the error, and after that this returns false.
        return textInputLayout!!.error != null
    }

    override fun setError(string: String?) {
        textInputLayout!!.error = string
    }

    override fun setError(@StringRes errorTextResId: Int) {
        // The resource id is turned into a string with the view's context and shown through
        // setError(String).
        context?.let { setError(context.getString(errorTextResId)) }
    }

    override fun setFocus(): Boolean {
        // This focuses the container itself, and its focus listener then moves focus to the edit
        // text.
        return super.requestFocus()
    }

    companion object {
        private val emptyFilters: Array<InputFilter> = arrayOf<InputFilter>()
    }
}
