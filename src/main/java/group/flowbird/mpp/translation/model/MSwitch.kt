/*
 * Switch that applies a white-label font and shows a stored translation of its XML text. Every
 * constructor ends in applyAttributes, which injects the managers, requests the font when one is
 * configured and captures the translation. onFinishInflate then sets that translation as the text.
 */
package group.flowbird.mpp.translation.model

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.provider.FontsContractCompat
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.whitebranding.FontManager
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import javax.inject.Inject

open class MSwitch : SwitchCompat {

    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    @Inject
    lateinit var fontManager: FontManager

    private var translatedText: CharSequence = ""

    /**
     * getFont receives this object during construction, so replacing it later through callback
     * does not redirect a request already made.
     */
    private var fontCallback: FontsContractCompat.FontRequestCallback =
        object : FontsContractCompat.FontRequestCallback() {
            override fun onTypefaceRetrieved(typeface: Typeface?) {
                super.onTypefaceRetrieved(typeface)
                this@MSwitch.typeface = typeface
            }
        }

    internal var callback: FontsContractCompat.FontRequestCallback
        get() = fontCallback
        set(callback) {
            fontCallback = callback
        }

    /**
     * Passes a null attribute set, which skips the translation lookup.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        applyAttributes(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet?, stlyeAttrs: Int) : super(context, attributeSet, stlyeAttrs) {
        applyAttributes(attributeSet)
    }

    private fun applyAttributes(attr: AttributeSet?) {
        ApplicationParkeon.getRootComponent().inject(this)
        if (!isInEditMode) {
            // When no UI params are stored, font handling is skipped and the theme typeface stays.
            if (dynamicUiParamsManager.retrieveUiParams() != null) {
                if (dynamicUiParamsManager.retrieveUiParams().fontFamily != "systemDefault")
                    fontManager.getFont(dynamicUiParamsManager.retrieveUiParams().fontFamily, attr, null, fontCallback)
            }
            if (attr != null) {
                // Defaults to the current text when no translation applies.
                translatedText = DynamicViewUtils.getTranslatedText(attr, "text", this.text.toString())
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (!isInEditMode) {
            // Only inflated switches reach this, so a switch built in code keeps its own text.
            this.text = translatedText
        }
    }

}
