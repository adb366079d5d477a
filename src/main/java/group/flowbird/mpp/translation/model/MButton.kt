/*
 * Button that shows a stored translation of its XML text and applies a white-label font.
 * Construction injects the managers, starts a font request whose callback sets the typeface, and
 * captures the translation. After inflation, onFinishInflate writes that text and moves the
 * left/right and start/end compound drawables into image spans at the text edges.
 */
package group.flowbird.mpp.translation.model

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.AppCompatButton
import androidx.core.provider.FontsContractCompat
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.whitebranding.FontManager
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import javax.inject.Inject

class MButton @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) :
    AppCompatButton(context, attrs, defStyle) {

    /**
     * Stays empty in edit mode, where onFinishInflate also skips writing it.
     */
    private var translatedText: CharSequence = ""

    /**
     * getFont receives this object in init, so replacing it later through callback does not
     * redirect a request already made.
     */
    private var fontCallback: FontsContractCompat.FontRequestCallback =
        object : FontsContractCompat.FontRequestCallback() {
            override fun onTypefaceRetrieved(typeface: Typeface) {
                this@MButton.typeface = typeface
            }
        }

    init {
        // Injection has to run first because the lateinit managers are read just below.
        ApplicationParkeon.getRootComponent().inject(this)
        if (!isInEditMode) {
            // The value systemDefault skips the request and keeps the theme typeface.
            if (dynamicUiParamsManager.retrieveUiParams().fontFamily != "systemDefault")
                fontManager.getFont(dynamicUiParamsManager.retrieveUiParams().fontFamily, attrs, null, fontCallback)
            // Falls back to the text already set from attributes when the attribute holds no
            // parsable resource id.
            translatedText = DynamicViewUtils.getTranslatedText(attrs, "text", this.text.toString())
        }
    }

    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    @Inject
    lateinit var fontManager: FontManager

    @VisibleForTesting
    internal var callback: FontsContractCompat.FontRequestCallback
        get() = fontCallback
        set(callback) {
            fontCallback = callback
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (!isInEditMode) {

            // onFinishInflate runs only for inflated views, so this text is applied only to
            // buttons inflated from XML.
            this.text = translatedText

            val ssb = SpannableString(this.text)

            var compoundDrawableFound = false
            var drawableSpanAdded = false

            // Check LEFT & RIGHT
            val compoundDrawables = compoundDrawables
            // Slots are left, top, right, bottom; the array is edited and passed back, so top and
            // bottom drawables survive.
            val leftDrawable = compoundDrawables[0]
            val rightDrawable = compoundDrawables[2]

            if (leftDrawable != null) {
                compoundDrawableFound = true
                // A zero-length span at offset 0 places the drawable before the text; the right
                // one goes at the text length.
                ssb.setSpan(ImageSpan(leftDrawable), 0, 0, 0)
                compoundDrawables[0] = null
            }
            if (rightDrawable != null) {
                compoundDrawableFound = true
                ssb.setSpan(ImageSpan(rightDrawable), this.text.length, this.text.length, 0)
                compoundDrawables[2] = null
            }
            // Reapplying the cleared array removes the moved drawables from the compound slots.
            if (compoundDrawableFound) {
                this.setCompoundDrawablesWithIntrinsicBounds(
                    compoundDrawables[0],
                    compoundDrawables[1],
                    compoundDrawables[2],
                    compoundDrawables[3]
                )
                drawableSpanAdded = true
                compoundDrawableFound = false
            }

            // Check START & END
            val compoundDrawablesRelative = compoundDrawablesRelative
            // Start and end slots are read separately from left and right and get the same
            // treatment.
            val startDrawable = compoundDrawablesRelative[0]
            val endDrawable = compoundDrawablesRelative[2]

            if (startDrawable != null) {
                compoundDrawableFound = true
                ssb.setSpan(ImageSpan(startDrawable), 0, 0, 0)
                compoundDrawablesRelative[0] = null
            }
            if (endDrawable != null) {
                compoundDrawableFound = true
                ssb.setSpan(ImageSpan(endDrawable), this.text.length, this.text.length, 0)
                compoundDrawablesRelative[2] = null
            }
            if (compoundDrawableFound) {
                this.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    compoundDrawablesRelative[0],
                    compoundDrawablesRelative[1],
                    compoundDrawablesRelative[2],
                    compoundDrawablesRelative[3]
                )
                drawableSpanAdded = true
                compoundDrawableFound = false
            }

            // The spannable replaces the text only if a drawable was moved.
            if (drawableSpanAdded) {
                this.text = ssb
            }
        }
    }
}
