/*
 * Text input whose left image shows a country flag. countryCode starts from the UI params' default
 * favourite country, and setting it loads that country's flag into leftImageView of
 * flag_input_layout.
 */
package group.flowbird.mpp.views.textInput

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class FlagSelectionInputField : TextInputFieldWithLeftImage {
    /**
     * Declared before countryCode, whose initializer reads it, so that it exists when that
     * initializer runs.
     */
    private val uiParamsLazy: Lazy<UiParams> = lazy {
        UiParamsPresenter(context).uiParams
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

    /**
     * The initializer writes the backing field directly, so the setter and its flag update do not
     * run for this default value.
     */
    var countryCode: String = resolveUiParams().defaultFavouriteCountry
        set(value) {
            field = value
            val drawable = ParkeonUtils.getFlagDrawable(context, countryCode)
            // A country with no flag drawable keeps the image already shown.
            if (drawable != null) {
                findViewById<AppCompatImageView>(R.id.leftImageView)?.setImageDrawable(drawable)
            }
        }

    fun setOnFlagClickListener(listener: OnClickListener) {
        findViewById<ImageView?>(R.id.leftImageView)?.setOnClickListener(listener)
    }

    override val layoutID get() = R.layout.flag_input_layout


    private fun resolveUiParams() = uiParamsLazy.value
}
