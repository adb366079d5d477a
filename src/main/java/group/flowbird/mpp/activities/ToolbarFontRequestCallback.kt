/*
 * Receives the typeface requested by setToolbar and sets the activity title again as a
 * SpannableString. When a typeface arrives, a WhitebrandingTypefaceSpan covers the whole title;
 * when the typeface is null, the title is set back without styling.
 */
package group.flowbird.mpp.activities

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import androidx.appcompat.app.AppCompatActivity
import androidx.core.provider.FontsContractCompat
import group.flowbird.mpp.whitebranding.WhitebrandingTypefaceSpan
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class ToolbarFontRequestCallback(private val activity: AppCompatActivity, private val params: UiParams) : FontsContractCompat.FontRequestCallback() {

    override fun onTypefaceRetrieved(fontFamily: Typeface?) {
        val title = SpannableString(activity.title)
        if (fontFamily != null) {
            title.setSpan(WhitebrandingTypefaceSpan(params.fontFamily, fontFamily), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        activity.title = title
    }
}
