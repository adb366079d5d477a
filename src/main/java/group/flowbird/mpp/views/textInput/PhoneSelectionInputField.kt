/*
 * Phone number input that shows the region's dialing prefix, with a flag, in prefixTextView.
 * updateRegionCode is the only writer of regionCode: it builds the prefix from an example number's
 * country code, can put the formatted example into the hint, and attaches the flag. setEnabled
 * keeps the prefix view in step with the field.
 */
package group.flowbird.mpp.views.textInput

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import group.flowbird.mpp.R
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.getExamplePhoneNumber
import group.flowbird.mpp.utils.getFormattedPhoneNumber
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class PhoneSelectionInputField : TextInputField {
    /**
     * Declared before regionCode, whose initializer reads it, so that the lazy exists when that
     * initializer runs.
     */
    private val uiParamsLazy: Lazy<UiParams> = lazy {
        UiParamsPresenter(context).uiParams
    }

    /**
     * The lookup runs on first access, and its result is kept for later calls even when it is
     * null.
     */
    private val iconViewLazy: Lazy<ImageView?> = lazy {
        findViewById(R.id.phoneInputIcon)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    var regionCode: String = resolveUiParams().defaultFavouriteCountry
        private set
    val iconView: ImageView? get() = iconViewLazy.value

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The layout must contain prefixTextView, because these non-null lookups throw if it is
        // missing.
        val start = this.findViewById<TextView>(R.id.prefixTextView)
        start.isEnabled = enabled

        val resolvedColor = getEnabledTextColorResID(enabled)
        this.findViewById<MTextView>(R.id.prefixTextView).setTextColor(
            ResourcesCompat.getColor(
                resources,
                resolvedColor,
                null
            )
        )
    }

    fun setOnPhonePrefixClickListener(phonePrefixClickListener: OnClickListener) {
        findViewById<MTextView>(R.id.prefixTextView)
            .setOnClickListener(phonePrefixClickListener)
    }

    fun updateRegionCode(regionCode: String) {
        // Leaves the hint unchanged.
        updateRegionCode(regionCode, false)
    }

    fun updateRegionCode(regionCode: String, setExampleNumberHint: Boolean) {
        this.regionCode = regionCode

        val exampleNumber = getExamplePhoneNumber(regionCode)
        // When the region has no example number, the prefix is cleared and the hint is left as it
        // is.
        val prefix = if (exampleNumber != null) {

            if (setExampleNumberHint) {
                setHint(getFormattedPhoneNumber(exampleNumber)
                    ?: context.getString(R.string.authent_create_account_step_one_phone_field_label))
            }
            // Builds a plus, a space and the country calling code, e.g. a code of 33 gives "+ 33".
            var countryCodeText = "+"
            countryCodeText += " "
            countryCodeText += exampleNumber.countryCode
            countryCodeText
        } else {
            ""
        }
        val prefixView = this.findViewById<TextView>(R.id.prefixTextView)
        prefixView.text = prefix

        ParkeonUtils.attachFlagToTextView(
            this.findViewById<MTextView>(R.id.prefixTextView),
            regionCode
        )
    }

    override val layoutID: Int get() = R.layout.phone_input_layout

    private fun resolveUiParams() = uiParamsLazy.value
}
