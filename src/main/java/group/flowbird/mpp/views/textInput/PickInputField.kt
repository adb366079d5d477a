/*
 * Turns the text input into a read-only picker: tapping the edit text, or focus arriving through
 * the listener from getInputFocusChangeListener, opens a single-choice AlertDialog over an array
 * of strings. The chosen index is stored, reported to onSelectionListener and shown as the field's
 * text. handleAttr stores the string-array resource id and init loads it, so handleAttr must run
 * first for the XML values to apply. After a choice or a cancel, focus moves to the next view
 * below.
 */
package group.flowbird.mpp.views.textInput

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.R
import group.flowbird.mpp.translation.model.MEditText

open class PickInputField : TextInputField {

    /**
     * Resource id from XML; 0 means none was given.
     */
    private var selectionValuesResId: Int = 0
    private var selectionValues: Array<String>? = null
    /**
     * -1 means nothing chosen, and the dialog then checks no row; only setSelection changes it,
     * and it may hold an index outside selectionValues.
     */
    var selectedIndex: Int = -1
        private set
    var onSelectionListener: OnSelectionListener? = null
    /**
     * 0 means no tint, so the adapter leaves the check marks as they are.
     */
    private var tintColor: Int = 0

    interface OnSelectionListener {
        fun onSelect(index: Int)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * If no focusable view lies below, focusSearch returns null and nothing happens.
     */
    fun requestFocusToNextDownFocusableView() {
        focusSearch(View.FOCUS_DOWN)?.requestFocus()
    }

    /**
     * The TextInputLayout hint becomes the title; with no values set, no dialog is shown.
     */
    private fun showPickDialog() {
        val context = context
        val textInputLayout = findViewById<TextInputLayout>(R.id.textInputLayout)
        val hint = textInputLayout.hint
        val values = selectionValues
        if (values != null) {
            val builder = AlertDialog.Builder(context)
                .setTitle(hint)
                .setSingleChoiceItems(
                    TintedCheckedArrayAdapter(
                        context,
                        R.layout.select_dialog_singlechoice_picker,
                        R.id.text1,
                        values,
                        tintColor
                    ), selectedIndex
                ) { dialog, which ->
                    setSelection(which)
                    dialog.dismiss()
                    requestFocusToNextDownFocusableView()
                }
            builder.setOnCancelListener {
                requestFocusToNextDownFocusableView()
            }
                .show()
        }
    }

    override fun getInputFocusChangeListener(): View.OnFocusChangeListener {
        return object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    showPickDialog()
                }
            }
        }
    }

    override fun handleAttr(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        super.handleAttr(context, attrs, defStyleAttr, defStyleRes)
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PickInputField,
            defStyleAttr,
            defStyleRes
        )
        // Index 0 is the first attribute of the PickInputField styleable; a missing attribute
        // yields 0.
        val selectionValuesStringArrayResId = a.getResourceId(0, 0)
        selectionValuesResId = selectionValuesStringArrayResId
    }

    override fun init(context: Context) {
        super.init(context)
        findViewById<MEditText>(R.id.editText).apply {
            // Not focusable, so it cannot be typed into; values come only from the dialog.
            isFocusable = false
            isFocusableInTouchMode = false
            // The field is not editable; touching it opens the pick dialog instead
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    showPickDialog()
                }
                // Returning true consumes every touch event, so only ACTION_UP opens the dialog
                // and the edit text does no default touch handling.
                true
            }
        }
        // With an id of 0 or one that does not resolve, the lookup throws and selectionValues
        // stays unchanged.
        setSelectionValues(selectionValuesResId)
    }

    fun setColor(tintColor: Int) {
        this.tintColor = tintColor
    }

    fun setSelection(which: Int) {
        selectedIndex = which
        // The listener hears before the text changes and gets the raw index even when it is out of
        // range.
        onSelectionListener?.onSelect(which)
        // Out-of-range indexes, including -1, and unset values all give empty text; for example,
        // which = 5 with three values shows "" while selectedIndex still becomes 5.
        val value = try {
            selectionValues?.get(selectedIndex) ?: ""
        } catch (e: IndexOutOfBoundsException) {
            ""
        }
        setText(value)
    }

    fun setSelectionValues(selectionValuesStringArrayResId: Int) {
        try {
            val context = context
            val stringArr = context.resources.getStringArray(selectionValuesStringArrayResId)
            setSelectionValues(stringArr)
        } catch (e: Resources.NotFoundException) {
        }
    }

    fun setSelectionValues(selectionValues: Array<String>) {
        // selectedIndex and the shown text are not reset, so an old index may point into the new
        // array.
        this.selectionValues = selectionValues
    }

    override val layoutID: Int get() {
        return R.layout.pick_input_layout
    }

    // Tints the check mark drawable of each single-choice item with the configured color
    private class TintedCheckedArrayAdapter<T>(
        context: Context, resource: Int,
        private val checkedTextViewId: Int, titles: Array<T>,
        private val tintColor: Int
    ) : ArrayAdapter<T>(context, resource, checkedTextViewId, titles) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v = super.getView(position, convertView, parent)
            // Only the start drawable, index 0 of compoundDrawablesRelative, is wrapped and
            // tinted; rows without one are returned unchanged.
            if (v != null && tintColor != 0) {
                v.findViewById<CheckedTextView>(checkedTextViewId)?.apply {
                    val drawables = compoundDrawablesRelative
                    if (drawables != null && drawables[0] != null) {
                        drawables[0] = DrawableCompat.wrap(drawables[0]).apply {
                            DrawableCompat.setTint(this, tintColor)
                        }
                    }
                }
            }

            return v
        }

    }
}
