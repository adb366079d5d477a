package group.flowbird.mpp.utils

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.widget.TextView

class TextViewUnderliner(val textView: TextView) {

    fun underline() {
        val contentText = textView.text
        val contentUnderlined = SpannableString(contentText)
        // The span covers the whole current text. Changing the text later removes it.
        contentUnderlined.setSpan(UnderlineSpan(), 0, contentUnderlined.length, 0)
        textView.text = contentUnderlined
    }

    fun underlineSecondHyperlinkPart(firstPart: String, secondPart: String) {
        val spannable = getSpannableHyperlinkString(secondPart)
        // The span keeps its end-exclusive edges, so text inserted at offset 0 shifts it and is
        // left outside it. Only secondPart looks like a link.
        spannable.insert(
            0,
            firstPart
        )
        textView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    companion object {
        /**
         * @param string = the part of the TextView string that should be represented as an hyperlink string
         * @return a hyperlink string that should be concatenated with the entire TextView string
         */
        fun getSpannableHyperlinkString(string: String): SpannableStringBuilder {
            val spannableString = SpannableStringBuilder()
            spannableString.append(string)
            // URLSpan gives link styling over the whole string. Its URL is only "#".
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either edge out of the span.
            spannableString.setSpan(
                URLSpan("#"),
                0,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannableString
        }
    }
}
