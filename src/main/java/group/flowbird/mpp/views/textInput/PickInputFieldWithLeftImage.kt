/*
 * Adds an image at the left of the pick field using its own layout, which must contain
 * leftImageView. handleAttr reads the image resource id from the TextInputFieldWithLeftImage
 * styleable, and init applies it after the parent's setup. setLeftImageResource can replace the
 * image later, and leftImageDrawable reads whatever the image view currently shows.
 */
package group.flowbird.mpp.views.textInput

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import group.flowbird.mpp.R

class PickInputFieldWithLeftImage : PickInputField {

    /**
     * 0 when the attribute is absent.
     */
    private var leftImageResId: Int = 0
    /**
     * Read from the view on each access, so it reflects changes made through setLeftImageResource.
     */
    val leftImageDrawable: Drawable?
        get() = findViewById<AppCompatImageView>(R.id.leftImageView).drawable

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

    override fun handleAttr(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        super.handleAttr(context, attrs, defStyleAttr, defStyleRes)
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.TextInputFieldWithLeftImage,
            defStyleAttr,
            defStyleRes
        )
        // Index 0 is the first attribute of that styleable; 0 is returned when it is missing.
        val leftImageResId = a.getResourceId(0, 0)
        this.leftImageResId = leftImageResId
    }

    override fun init(context: Context) {
        super.init(context)
        val leftImageResId = leftImageResId
        // With an id of 0 or one that does not resolve, NotFoundException is caught and the image
        // view keeps what the layout gave it.
        try {
            val leftImageDrawable = AppCompatResources.getDrawable(this.context, leftImageResId)
            val leftImageView = findViewById<AppCompatImageView>(R.id.leftImageView)
            leftImageView.setImageDrawable(leftImageDrawable)
        } catch (e: Resources.NotFoundException) {
        }
    }

    override val layoutID: Int get() {
        return R.layout.pick_input_with_image
    }

    /**
     * Takes a Drawable rather than a resource id; passing null clears the image.
     */
    fun setLeftImageResource(leftImageResId: Drawable?) {
        findViewById<AppCompatImageView>(R.id.leftImageView).setImageDrawable(leftImageResId)
    }
}
