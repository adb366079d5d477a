/*
 * Extends the base text field with an image view on the left side of the input. The layoutID
 * override makes the base init inflate a layout that contains leftImageView. A handleAttr override
 * also reads the image resource from a separate styleable. After the base init finishes, the
 * subclass applies that image and, when error display is on, sets a bottom margin on the image.
 */
package group.flowbird.mpp.views.textInput

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.ResourcesUtils

open class TextInputFieldWithLeftImage : TextInputField {

    @DrawableRes
    private var leftImageResId: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * This is a getter with no backing field, so it already returns the new layout while the base
     * constructor is running.
     */
    override val layoutID: Int
        get() = R.layout.text_input_with_image

    override fun handleAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        super.handleAttr(context, attrs, defStyleAttr, defStyleRes)
        val attributeArray = context.theme.obtainStyledAttributes(attrs, R.styleable.TextInputFieldWithLeftImage, defStyleAttr, defStyleRes)
        // Index 0 of the subclass styleable holds the image resource, and 0 is used when it is
        // absent.
        leftImageResId = attributeArray.getResourceId(0, 0)
    }

    override fun init(context: Context) {
        super.init(context)
        setLeftImageResource(leftImageResId)

        // isErrorEnabled was set by the base handleAttr earlier in construction.
        if (isErrorEnabled) {
            val imageView = findViewById<AppCompatImageView>(R.id.leftImageView)
            val params = imageView.layoutParams as LinearLayout.LayoutParams
            val bottomPadding = ResourcesUtils.dpToPx(context, LEFT_IMAGE_BOTTOM_MARGIN_FOR_ERROR_IN_DP)
            // Only the bottom margin changes. The left, top and right margins keep their current
            // values.
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomPadding)
        }
    }

    fun setLeftImageResource(@DrawableRes leftImageResId: Int) {
        try {
            // An id that cannot be resolved throws NotFoundException, which is caught below.
            val leftDrawable = AppCompatResources.getDrawable(getContext(), leftImageResId)
            findViewById<AppCompatImageView>(R.id.leftImageView).setImageDrawable(leftDrawable)
        } catch (e: Resources.NotFoundException) {
            // A missing resource leaves the current image unchanged
        }
    }

    fun setLeftImageResource(leftImageRes: Drawable?) {
        // Passing null clears the image.
        findViewById<AppCompatImageView>(R.id.leftImageView).setImageDrawable(leftImageRes)
    }

    fun getLeftImageDrawable(): Drawable? {
        return findViewById<AppCompatImageView>(R.id.leftImageView).drawable
    }

    companion object {
        const val LEFT_IMAGE_BOTTOM_MARGIN_FOR_ERROR_IN_DP: Int = 8
    }
}
