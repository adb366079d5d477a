/*
 * Builds a vertical, clickable field that shows a label and the current value text, and opens a
 * subclass's pick dialog when tapped. Constructors read the label from the PickValueInputField
 * styleable before inflating, so init can put it in place. Assigning selectedValue then rewrites
 * the value text through getValueText, or shows the not-set string for null. UiParams are created
 * lazily on first read.
 */
package group.flowbird.mpp.ticketSearch

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.annotation.StringRes

import group.flowbird.mpp.R
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

abstract class PickValueInputField<Value> : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Shorter constructors chain here; handleAttr must run before init because init copies
     * valueName into the label view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        handleAttr(context, attrs, defStyleAttr)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        handleAttr(context, attrs, defStyleAttr, defStyleRes)
        init(context)
    }

    internal var valueName: CharSequence? = null

    /**
     * Store selected value.
     */
    open var selectedValue: Value? = null
        set(value) {
            field = value
            // Relies on init having inflated the layout first, since valueTextView is looked up on
            // every assignment.
            if (value != null)
                findViewById<MTextView>(R.id.valueTextView).text = getValueText(value)
            else
                findViewById<MTextView>(R.id.valueTextView).setText(emptyValueTextResId)
        }

    @StringRes
    protected val emptyValueTextResId: Int = R.string.parkings_history_search_filters_not_set_label

    protected open fun handleAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.PickValueInputField, defStyleAttr, defStyleRes)
        // Index 0 is the first attribute of the styleable; a missing title or null attrs leaves
        // valueName null and the label empty.
        val title = typedArray.getText(0)
        if (title != null && attrs != null) {
            // The title text is passed along with attrs and the attribute name "valueName" to get
            // the label that is shown.
            valueName = DynamicViewUtils.getTranslatedText(
                attrs,
                "valueName",
                title.toString()
            )
        }
    }

    protected open fun init(context: Context) {
        orientation = VERTICAL
        inflate(context, R.layout.pick_value_field, this)
        isClickable = true
        isFocusable = true
        findViewById<MTextView>(R.id.valueNameTextView).text = valueName
        findViewById<MTextView>(R.id.valueTextView).setText(emptyValueTextResId)
        // Every tap on the field opens the subclass's dialog.
        setOnClickListener { showPickDialog() }
    }

    /**
     * Show pick picker dialog. After value is picked by user, then user should set property [selectedValue]
     */
    abstract fun showPickDialog()

    /**
     * Return textual representation of Value after is set in field, so show in text view.
     * @see emptyValueTextResId
     */
    abstract fun getValueText(value: Value): String

    /**
     * Both lazies put off creating UiParamsPresenter until uiParams is first read, then reuse it.
     */
    private val uiPresenterLazy = lazy { UiParamsPresenter(context) }
    private val uiParamsLazy = lazy { uiPresenterLazy.value.uiParams }

    /**
     * [UiParams] for better customization. Ex. color is set.
     */
    protected val uiParams: UiParams
        get() = uiParamsLazy.value
}
