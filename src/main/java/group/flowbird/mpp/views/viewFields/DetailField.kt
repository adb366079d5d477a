/*
 * Compound view that inflates details_field into a vertical LinearLayout and offers a value line,
 * a second line, left and right images, a divider and a slot for an inflated action layout.
 * Constructors given an AttributeSet read leftImage, rightImage, valueText and shouldShowDivider
 * before initViews, which looks up the child views and then applies those values. The Context-only
 * constructor keeps the defaults of no images, no initial text and a visible divider.
 */
package group.flowbird.mpp.views.viewFields

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import group.flowbird.mpp.R

class DetailField : LinearLayout {
    /**
     * 0 means no image: setLeftImage clears the drawable and setRightImage hides the view for it.
     */
    private var leftImageResId = 0
    private var rightImageResId = 0
    private var initialText: CharSequence? = null
    private var dividerVisible = true

    private var valueTextView: TextView? = null
    private var secondLineTextView: TextView? = null

    private val additionsLayout by lazy {
        findViewById<RelativeLayout>(R.id.rlAdditions)
    }
    var leftImageView: ImageView? = null
        private set

    var rightImageView: ImageView? = null
        private set

    private var dividerView: View? = null

    var actionView: View? = null
        private set

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        readAttributes(context, attrs)
        initViews(context)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        // Attributes that are not set keep the defaults 0, null and true.
        context.theme.obtainStyledAttributes(attrs, R.styleable.DetailField, 0, 0).apply {
            leftImageResId = getResourceId(R.styleable.DetailField_leftImage, 0)
            rightImageResId = getResourceId(R.styleable.DetailField_rightImage, 0)
            initialText = getText(R.styleable.DetailField_valueText)
            dividerVisible = getBoolean(R.styleable.DetailField_shouldShowDivider, true)
        }
    }

    private fun initViews(context: Context) {
        orientation = LinearLayout.VERTICAL
        // The layout is inflated into this view itself, so the lookups below search its new
        // children.
        inflate(context, R.layout.details_field, this)
        valueTextView = findViewById<View>(R.id.value_text_view) as TextView
        secondLineTextView = findViewById<View>(R.id.second_line_text_view) as TextView
        leftImageView = findViewById<View>(com.parkeon.whoosh.R.id.left_image_view) as ImageView
        rightImageView = findViewById<View>(R.id.right_image_view) as ImageView
        dividerView = findViewById(com.parkeon.whoosh.R.id.divider)
        // Text is applied only when valueText was given; otherwise the layout's own text stays.
        initialText?.let { setText(it) }
        setLeftImage(leftImageResId)
        setRightImage(rightImageResId)
        setDividerVisibility(dividerVisible)
    }

    /**
     * The getter yields an empty string instead of null when the value view is absent; the JvmName
     * keeps this setter apart from setText(CharSequence?) on the JVM.
     */
    var text: CharSequence? get() = valueTextView?.text ?: ""
        @JvmName("setTextValue") set(value) = setText(value)
    fun getSecondLineText() = secondLineTextView?.text ?: ""

    fun setActionInclude(@LayoutRes layoutId: Int?) {
        // Any earlier action view is removed first, and a null or 0 layoutId stops there, leaving
        // the slot empty. Otherwise the layout is inflated without attaching, added to rlAdditions
        // and centered vertically when its params are RelativeLayout ones.
        additionsLayout?.let { view ->
            actionView?.let { view.removeView(it) }
            if (layoutId != null && layoutId != 0) {
                val actionInclude: View? = LayoutInflater.from(view.context).inflate(layoutId, view, false)
                actionInclude?.let {
                    view.addView(it)
                    (it.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.CENTER_VERTICAL)
                    actionView = it
                }
            }
        }
    }

    fun setDividerVisibility(visible: Boolean) {
        // Hidden means GONE, so the divider takes no space.
        dividerView?.visibility = View.VISIBLE.takeIf { visible } ?: View.GONE
    }

    fun setHint(hint: CharSequence?) {
        valueTextView?.setHint(hint)
    }

    fun setLeftImage(@DrawableRes leftDrawableRes: Int) {
        leftImageView?.setImageDrawable(
            if (leftDrawableRes != 0) AppCompatResources.getDrawable(context, leftDrawableRes) else null
        )
    }

    fun setLinkTextColor(@ColorInt color: Int) {
        valueTextView?.setLinkTextColor(color)
    }

    fun setRightImage(@DrawableRes rightDrawableRes: Int) {
        rightImageView?.apply {
            if (rightDrawableRes != 0) {
                setImageDrawable(AppCompatResources.getDrawable(this@DetailField.context, rightDrawableRes))
                visibility = View.VISIBLE
            } else visibility = View.GONE
        }
    }

    fun setSecondLineText(text: CharSequence?) {
        // The second line is made visible on every call, even for null text.
        secondLineTextView?.visibility = View.VISIBLE
        secondLineTextView?.text = text
    }

    fun setSecondLineTextColor(@ColorInt color: Int) {
        secondLineTextView?.setTextColor(color)
    }

    fun setText(text: CharSequence?) {
        valueTextView?.text = text
    }

    fun setLeftImage(leftDrawableRes: Drawable?) {
        leftImageView?.setImageDrawable(leftDrawableRes)
    }

    fun setText(text: CharSequence, bufferType: TextView.BufferType) {
        valueTextView?.setText(text, bufferType)
    }

    /**
     * Unlike the one-argument overload, this leaves the second line's visibility as it is.
     */
    fun setSecondLineText(text: CharSequence, bufferType: TextView.BufferType) {
        secondLineTextView?.setText(text, bufferType)
    }
}
