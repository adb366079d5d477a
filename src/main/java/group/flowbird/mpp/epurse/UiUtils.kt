package group.flowbird.mpp.epurse

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.drawable.DrawableCompat
import group.flowbird.mpp.R

/**
 * Name for default [android.graphics.Typeface] from system.
 */
const val SYSTEM_FONT_FAMILY = "systemDefault"

/**
 * Factor used to create a disabled color from a primary color. This factor will be applied on saturation of the color.
 */
const val DISABLE_COLOR_FACTOR = 0.4f

/**
 * Factor used to create a secondary color from a primary color and used with pressed, selected or checked state.
 * This factor will be applied on value/brightness of the color.
 */
const val SECONDARY_COLOR_FACTOR = 0.84f

/**
 * Utils for common UI actions.
 */
@SuppressLint("NewApi")
object UiUtils {

    /**
     * Apply color to an optional view. If the background matches the default action button selector, a color
     * filter is applied on it; otherwise a state-based background or background tint is used.
     *
     * @param button button where you want to apply new color
     * @param color  new color to apply on button
     */
    @SuppressLint("NewApi")
    fun applyColorOnButton(button: View?, color: Int) {
        if (button != null) {
            if (button.background != null) {
                val drawable = button.background.constantState
                val defaultDrawable = AppCompatResources.getDrawable(button.context, R.drawable.action_button_selector)?.constantState
                // Drawables inflated from the same resource share a ConstantState, so equality
                // means the background is still the untouched default selector. SRC_IN recolours
                // it while keeping its alpha shape.
                if (drawable == defaultDrawable) {
                    button.background.setColorFilter(
                        PorterDuffColorFilter(
                            color,
                            PorterDuff.Mode.SRC_IN
                        )
                    )
                } else {
                    // The ConstantState check can fail for a visually identical selector, so the
                    // two are compared pixel by pixel instead.
                    if (button.background != null && AppCompatResources.getDrawable(
                            button.context,
                            R.drawable.action_button_selector
                        ) != null
                    ) {
                        // Sizes are clamped to at least 1 because intrinsic size is -1 for
                        // drawables without one, and createBitmap rejects sizes below 1.
                        val width = Math.max(button.background.intrinsicWidth, 1)
                        val height = Math.max(button.background.intrinsicHeight, 1)
                        val defaultBitmap = drawableToBitmap(
                            AppCompatResources.getDrawable(
                                button.context,
                                R.drawable.action_button_selector
                            )!!, width, height
                        )
                        val buttonBitmap = drawableToBitmap(button.background, width, height)
                        // sameAs is true only when the size, config and every pixel match.
                        if (buttonBitmap.sameAs(defaultBitmap)) {
                            button.background.setColorFilter(
                                PorterDuffColorFilter(
                                    color,
                                    PorterDuff.Mode.SRC_IN
                                )
                            )
                            return
                        }
                    }
                    // backgroundTintList needs Lollipop. Older devices get a replaced background
                    // with square corners instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        button.setBackground(buildButtonBackground(color, null, null))
                    } else {
                        button.backgroundTintList = buildTextColorStateList(color, null)
                    }
                }
            } else {
                // Views without a background get a rounded background with a 25-pixel radius.
                button.setBackground(
                    buildButtonBackground(
                    color,
                    null,
                    25f)
                )
            }
        }
    }

    fun applyColorOnCompoundDrawables(textView: TextView?, color: Int) {
        if (textView != null) {
            // Tinting happens in place. Setting the drawables again applies them with their
            // intrinsic bounds.
            val drawables = textView.compoundDrawables
            var isCompoundDrawablesChanged = false
            for (i in drawables.indices) {
                val drawable = drawables[i]
                if (drawable != null) {
                    drawables[i] = applyTintColorOnDrawable(drawable, color)
                    isCompoundDrawablesChanged = true
                }
            }
            if (isCompoundDrawablesChanged) {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    drawables[0],
                    drawables[1],
                    drawables[2],
                    drawables[3]
                )
            }
            // Start and end drawables are stored apart from left and right ones, so they are
            // tinted in a second pass.
            val drawablesRel = textView.compoundDrawablesRelative
            var isCompoundDrawablesRelativeChanged = false
            for (i in drawablesRel.indices) {
                val drawable = drawablesRel[i]
                if (drawable != null) {
                    drawablesRel[i] = applyTintColorOnDrawable(drawable, color)
                    isCompoundDrawablesRelativeChanged = true
                }
            }
            if (isCompoundDrawablesRelativeChanged) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    drawablesRel[0],
                    drawablesRel[1],
                    drawablesRel[2],
                    drawablesRel[3]
                )
            }
        }
    }

    fun applyColorOnProgressBar(progressBar: ProgressBar?, color: Int) {
        if (progressBar != null) {
            if (progressBar.progressDrawable != null) {
                progressBar.progressDrawable =
                    applyTintColorOnDrawable(progressBar.progressDrawable, color)
            }
            if (progressBar.indeterminateDrawable != null) {
                progressBar.indeterminateDrawable =
                    applyTintColorOnDrawable(progressBar.indeterminateDrawable, color)
            }
        }
    }

    fun applyColorOnSwitch(
        switchCompat: SwitchCompat?,
        thumbActiveColor: Int,
        trackActiveColor: Int,
        inactiveColor: Int
    ) {
        if (switchCompat != null) {
            val thumbStates: ColorStateList
            val trackStates: ColorStateList
            // Thumb and track share one inactive colour when unchecked and differ only when
            // checked.
            thumbStates =
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    ),
                    intArrayOf(thumbActiveColor, inactiveColor)
                )
            trackStates =
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    ),
                    intArrayOf(trackActiveColor, inactiveColor)
                )
            switchCompat.thumbTintList = thumbStates
            switchCompat.trackTintList = trackStates
        }
    }

    /**
     * Apply color on links of a [TextView].
     *
     * @param color Color to apply on links of the [TextView]
     */
    fun applyLinkTextColor(textView: TextView, color: Int) {
        textView.setLinkTextColor(ColorStateList.valueOf(color))
    }

    /**
     * Apply color on text and links of a [TextView].
     *
     * @param textView TextView to apply the color on
     * @param color    Color to apply on link and text of the [TextView]
     */
    fun applyTextColor(textView: TextView?, color: Int) {
        if (textView != null) {
            val colorStateList = ColorStateList.valueOf(color)
            textView.setLinkTextColor(colorStateList)
            textView.setTextColor(colorStateList)
        }
    }

    /**
     * Apply color on text of an optional [Button]. Pressed, selected and checked states use the secondary color,
     * the disabled state uses a color derived from the primary one.
     *
     * @param button         Button where you want to apply new color on text
     * @param primaryColor   new color to apply on button
     * @param secondaryColor new color to apply on button when pressed, selected or checked. If null, it is derived
     * from the primary color.
     */
    fun applyTextColorOnToggleButton(button: Button?, primaryColor: Int, secondaryColor: Int? = null) {
        if (button != null) {
            val colorStates = buildTextColorStateList(primaryColor, secondaryColor)
            button.setTextColor(colorStates)
        }
    }

    /**
     * Helper method to apply tint color on simple [Drawable].
     *
     * @param drawable drawable to apply color on
     * @param color    Color to apply on [Drawable]
     * @return the tinted drawable
     */
    fun applyTintColorOnDrawable(drawable: Drawable?, color: Int): Drawable? {
        if (drawable != null) {
            // mutate() stops the tint from spreading to other views that use the same resource.
            // The tint is set on the wrapper, and the caller gets back that wrapper.
            val wrappedDrawable = DrawableCompat.wrap(drawable)
            wrappedDrawable.mutate()
            DrawableCompat.setTint(wrappedDrawable, color)
            return wrappedDrawable
        }
        return drawable
    }

    /**
     * Returns a bitmap of exactly width by height.
     */
    fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
        var bitmap: Bitmap?
        if (drawable is BitmapDrawable) {
            if (drawable.intrinsicWidth != width || drawable.intrinsicHeight != height) {
                bitmap =
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.draw(canvas)
            } else {
                // At matching size the drawable's own bitmap is returned, not a copy.
                bitmap = drawable.bitmap
            }
        } else {
            // Bounds are saved and restored because the drawable may be a live view background,
            // and drawing at the target size would otherwise resize it on screen.
            val saveBounds = Rect(
                drawable.bounds.left,
                drawable.bounds.top,
                drawable.bounds.right,
                drawable.bounds.bottom
            )
            bitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, width, height)
            val canvas = Canvas(bitmap)
            drawable.draw(canvas)
            drawable.setBounds(saveBounds)
        }
        return bitmap
    }

    fun getDisabledColor(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // Saturation is scaled by DISABLE_COLOR_FACTOR (0.4). For example, #FF0000 (S=1, V=1)
        // becomes S=0.4, which gives #FF9999.
        hsv[1] *= DISABLE_COLOR_FACTOR
        return Color.HSVToColor(hsv)
    }

    fun getSelectorSecondaryColor(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // Brightness is scaled by SECONDARY_COLOR_FACTOR (0.84). For example, #FF0000 becomes
        // V=0.84, which gives about #D60000.
        hsv[2] *= SECONDARY_COLOR_FACTOR
        return Color.HSVToColor(hsv)
    }

    private fun buildButtonBackground(
        primaryColor: Int,
        secondaryColor: Int?,
        cornerRadius: Float?
    ): StateListDrawable {
        val backgrounds = StateListDrawable()
        var drawableNormal: Drawable
        var drawableFocused: Drawable
        var drawableDisabled: Drawable
        if (cornerRadius == null) {
            drawableNormal = ColorDrawable(primaryColor)
            drawableFocused =
                ColorDrawable(secondaryColor ?: getSelectorSecondaryColor(primaryColor))
            drawableDisabled =
                ColorDrawable(getDisabledColor(primaryColor))
        } else {
            // GradientDrawable is used because ColorDrawable cannot have rounded corners.
            drawableNormal = GradientDrawable()
            (drawableNormal as GradientDrawable).cornerRadius = cornerRadius
            drawableNormal.setColor(primaryColor)
            drawableFocused = GradientDrawable()
            (drawableFocused as GradientDrawable).cornerRadius = cornerRadius
            drawableFocused.setColor(secondaryColor ?: getSelectorSecondaryColor(primaryColor))
            drawableDisabled = GradientDrawable()
            (drawableDisabled as GradientDrawable).cornerRadius = cornerRadius
            drawableDisabled.setColor(getDisabledColor(primaryColor))
        }
        // A StateListDrawable uses the first matching entry. The pressed, selected and checked
        // entries must therefore come before the enabled one, or an enabled pressed button would
        // show the normal colour.
        backgrounds.addState(intArrayOf(android.R.attr.state_pressed), drawableFocused)
        backgrounds.addState(intArrayOf(android.R.attr.state_selected), drawableFocused)
        backgrounds.addState(intArrayOf(android.R.attr.state_checked), drawableFocused)
        backgrounds.addState(intArrayOf(android.R.attr.state_enabled), drawableNormal)
        backgrounds.addState(intArrayOf(-android.R.attr.state_enabled), drawableDisabled)
        return backgrounds
    }

    private fun buildTextColorStateList(
        primaryColor: Int,
        secondaryColor: Int?
    ): ColorStateList {
        // The same first-match order applies here, and each state lines up by index with the
        // colours array below.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        )
        // With no secondary colour given, the first three states use the darkened primary colour.
        val colors = intArrayOf(
            secondaryColor ?: getSelectorSecondaryColor(primaryColor),
            secondaryColor ?: getSelectorSecondaryColor(primaryColor),
            secondaryColor ?: getSelectorSecondaryColor(primaryColor),
            primaryColor,
            getDisabledColor(primaryColor)
        )
        return ColorStateList(states, colors)
    }
}
