/*
 * Shows a single-choice dialog listing business objects, with a leading null entry that means no
 * value, and stores the user's choice in the base field's selectedValue. Subclasses supply
 * getValueText to title each item. The list setter prepends the null entry, and showPickDialog
 * builds the titles and finds the current position. A private adapter then tints each row's
 * drawable with mainColor.
 */
package group.flowbird.mpp.ticketSearch

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.DrawableCompat

import group.flowbird.mpp.R

abstract class ListPickInputField<Value> : PickValueInputField<Value> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Tint for the dialog rows; the default 0 leaves the layout's drawables untinted.
     */
    var mainColor: Int = 0

    /**
     * List of business objects which will be presented as item in dialog so need to implement `getValueText(Value)` method.
     * @see VehicleListPickField.getValueText
     */
    var businessObjects: ArrayList<Value?> = ArrayList()
        set(value) {
            // The assigned list itself gains a null at index 0, so [car1, car2] becomes [null,
            // car1, car2], and the caller's list object changes too.
            field = value
            value.add(0, null)
        }

    fun setColor(@ColorInt color: Int) {
        mainColor = color
    }

    override fun showPickDialog() {
        // the first entry always stands for "no value"
        val titles = businessObjects.mapIndexed { index, item ->
            if (index == 0)
                context.getString(emptyValueTextResId)
            else if (item != null)
                getValueText(item)
            else
                ""
        }.toTypedArray<CharSequence>()
        // A null selection matches index 0; a value not in the list gives -1, so no row starts
        // checked.
        val origSelectedItemPos = businessObjects.indexOf(selectedValue)
        // custom item layout is for overriding drawable colors
        val adapter = TintedCheckedArrayAdapter(
            context,
            R.layout.select_dialog_singlechoice_picker,
            R.id.text1,
            titles,
            mainColor
        )
        AlertDialog.Builder(context)
            .setTitle(valueName)
            .setSingleChoiceItems(adapter, origSelectedItemPos) { dialog, which ->
                selectedValue = businessObjects[which]
                dialog.dismiss()
            }
            .show()
    }

    private class TintedCheckedArrayAdapter<T>(
        context: Context,
        resource: Int,
        private val textViewId: Int,
        titles: Array<T>,
        @ColorInt private val tintColor: Int
    ) : ArrayAdapter<T>(context, resource, textViewId, titles) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            // Rows are left as the layout draws them when no color was set.
            if (view != null && tintColor != 0) {
                view.findViewById<CheckedTextView>(textViewId)?.let { textViewWithDrawable ->
                    textViewWithDrawable.compoundDrawablesRelative?.let { drawables ->
                        if (drawables[0] != null) {
                            val wrappedDrawable = DrawableCompat.wrap(drawables[0])
                            DrawableCompat.setTint(wrappedDrawable, tintColor)
                            drawables[0] = wrappedDrawable
                        }
                    }
                }
            }
            return view
        }

    }
}
