/*
 * Keeps an input field's text in the shape selectedPrefix, a space, then digits grouped by
 * FineLegalIdLastPartFormatter, with the prefix and its space drawn in the disable_hint_text
 * color. onTextChanged either restores a changed prefix or reformats the whole text, and both
 * routes end in applyText, which replaces the field's text and then moves the cursor. Because
 * setText fires the watcher again, isUpdating makes those nested calls skip formatting, while the
 * fragment's find button check still runs on every call.
 */
package group.flowbird.mpp.views.util

import android.text.Editable
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.more.FineSearchFragment
import group.flowbird.mpp.views.textInput.TextInputField

class FPSNumberTextWatcher(
    private val fineSearchFragment: FineSearchFragment,
    private val textInputField: TextInputField,
    var selectedPrefix: String
) : TextWatcher {

    // Guards against re-entering while the text is being replaced from inside the watcher
    private var isUpdating: Boolean = false
    private val formatter = FineLegalIdLastPartFormatter()

    companion object {
        const val CITY_PREFIX_LENGTH = 14
    }

    // Cursor positions in the full text right after an automatically inserted space
    private val cityOffsets: List<Int> by lazy {
        // The space positions 2, 4, 8 and 12 shift by CITY_PREFIX_LENGTH + 1, giving 17, 19, 23
        // and 27.
        FineLegalIdLastPartFormatter.lastPartFpsNumberSpacePositions.map { it + CITY_PREFIX_LENGTH + 1 }
    }

    private fun buildPrefixSpan(s: String): SpannableStringBuilder {
        val span =
            ForegroundColorSpan(ResourcesCompat.getColor(textInputField.resources, R.color.disable_hint_text, null))
        // The trailing space falls inside the colored span, and digits appended after it start
        // uncolored.
        val builder = SpannableStringBuilder("$s ")
        builder.setSpan(span, 0, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    private fun applyText(sequence: CharSequence) {
        // Text no longer than CITY_PREFIX_LENGTH has no digits to keep, so only the prefix and its
        // space are written; otherwise everything from index CITY_PREFIX_LENGTH on is stripped to
        // digits and regrouped.
        val builder: SpannableStringBuilder = if (sequence.length <= CITY_PREFIX_LENGTH) {
            buildPrefixSpan(selectedPrefix)
        } else {
            val substringBuilder = sequence.subSequence(CITY_PREFIX_LENGTH, sequence.length).toString()
            val fineId = formatter.locateSpaces(substringBuilder)
            val readyId = buildPrefixSpan(selectedPrefix)
            readyId.append(fineId)
            readyId
        }
        val beforeSelection: Int = textInputField.selectionEnd
        textInputField.setText(builder, TextView.BufferType.SPANNABLE)
        val beforeLength: Int = sequence.length
        val afterLength: Int = builder.length
        // The cursor moves by at most one, toward the length change: typing 3 after 12 gives 12 3,
        // one character longer than the typed text, so the cursor steps past the inserted space.
        val newSelection: Int = if (afterLength > beforeLength) {
            beforeSelection + 1
        } else if (afterLength < beforeLength) {
            beforeSelection - 1
        } else {
            beforeSelection
        }
        Log.d(
            "FPSNumberTextWatcher",
            "beforeSelection $beforeSelection beforeText $sequence newSelection $newSelection correctedText $builder"
        )
        // A computed position outside the new text falls back to putting the cursor at the end.
        try {
            textInputField.setSelectionEnd(newSelection)
        } catch (e: IndexOutOfBoundsException) {
            textInputField.setEndSelection()
        }
    }

    override fun afterTextChanged(s: Editable?) = Unit

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.let {
            if (!isUpdating) {
                isUpdating = true
                Log.d("FPSNumberTextWatcher", "start $start")
                // A changed prefix is replaced: everything before the first space becomes
                // selectedPrefix, and with no space after index 0 the text is reset to
                // selectedPrefix alone.
                if (!it.startsWith(selectedPrefix)) {
                    val spaceIndex = it.indexOf(" ")
                    val newText =
                        if (spaceIndex > 0) it.replaceRange(0, spaceIndex, selectedPrefix) else selectedPrefix
                    if (spaceIndex > 0) {
                        var newSelection = textInputField.selectionEnd
                        // The cursor is nudged one step to follow the prefix swap, by comparing
                        // where the old prefix ended (spaceIndex) with CITY_PREFIX_LENGTH.
                        if (CITY_PREFIX_LENGTH > spaceIndex) {
                            newSelection++
                        } else if (CITY_PREFIX_LENGTH < spaceIndex) {
                            newSelection--
                        }
                        try {
                            textInputField.setSelectionEnd(newSelection)
                        } catch (e: IndexOutOfBoundsException) {
                            textInputField.setEndSelection()
                        }
                    }
                    applyText(newText)
                } else {
                    // count 0 means characters were only removed; when that removal lands on one
                    // of cityOffsets, formatting would put the removed space straight back, so the
                    // character before it is dropped as well.
                    if (!(count == 0 && cityOffsets.contains(start))) {
                        applyText(it)
                    } else {
                        applyText(it.removeRange(start - 1, start))
                    }
                }
                isUpdating = false
            }
            // This sits outside the guard, so it also runs for the nested calls set off by
            // applyText.
            fineSearchFragment.checkFindButtonEnability()
        }
    }
}
