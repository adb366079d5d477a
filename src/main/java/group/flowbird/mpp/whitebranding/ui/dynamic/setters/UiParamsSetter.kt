/*
 * Recolors Android views and drawables at runtime from branding colors, most of them taken from
 * UiParams. Most setters start from one base color and derive the other state colors from it.
 * getSelectorSecondaryColor darkens it for pressed, selected or checked states, and
 * getDisabledColor desaturates it for disabled states. On API 21 and newer these colors usually
 * become a ColorStateList used as a tint; on older releases they become a StateListDrawable that
 * replaces the background. applyColor and applyColorOnChildren dispatch on view type and walk view
 * trees, applyTintColorOnDrawable wraps and mutates a drawable before tinting it, and the
 * top-level extension functions at the end forward to the object's methods.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters

import android.app.ActionBar
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.StateSet
import android.util.TypedValue
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EdgeEffect
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton

import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout

import group.flowbird.mpp.R
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.views.textInput.PhoneSelectionInputField
import group.flowbird.mpp.views.textInput.PickInputFieldWithLeftImage
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

import kotlin.math.max

object UiParamsSetter {

    /**
     * Multiplier on the HSV value (brightness) channel in getSelectorSecondaryColor; 0.84 keeps 84
     * percent of the brightness.
     */
    const val SECONDARY_COLOR_FACTOR = 0.84f

    /**
     * Multiplier on the HSV saturation channel in getDisabledColor; 0.4 keeps 40 percent of the
     * saturation, which fades the color toward gray without changing its brightness.
     */
    const val DISABLE_COLOR_FACTOR = 0.4F

    /**
     * Darkens a color by scaling only the HSV value channel, so hue and saturation are kept. The
     * input alpha is lost, because HSVToColor without an alpha argument returns an opaque color.
     * Example: opaque red is HSV (0, 1, 1); it becomes (0, 1, 0.84), which is about RGB(214, 0,
     * 0).
     */
    @JvmStatic
    fun getSelectorSecondaryColor(color: Int): Int {
        val localColor = FloatArray(3)
        Color.colorToHSV(color, localColor)
        val factor = SECONDARY_COLOR_FACTOR
        localColor[2] *= factor
        return Color.HSVToColor(localColor)
    }

    /**
     * Desaturates a color by scaling only the HSV saturation channel, and the result is opaque.
     * Example: red (0, 1, 1) becomes (0, 0.4, 1), which is RGB(255, 153, 153). Grays and white
     * have zero saturation, so they come back unchanged.
     */
    @JvmStatic
    fun getDisabledColor(color: Int): Int {
        val localColor = FloatArray(3)
        Color.colorToHSV(color, localColor)
        val factor = DISABLE_COLOR_FACTOR
        localColor[1] *= factor
        return Color.HSVToColor(localColor)
    }

    /**
     * True on API 21 and newer, where View tint lists, Drawable tint lists and EdgeEffect.setColor
     * exist. Callers use it to choose between tinting a view and replacing its background.
     */
    @JvmStatic
    fun isLollyPop() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /**
     * Dispatches on the runtime type, and the first matching branch wins. DetailField is tested
     * before the general ViewGroup branch, and Button before TextView because a Button is a
     * TextView. A plain TextView gets its text color and its compound drawables tinted. A
     * ViewGroup is walked through applyColorOnChildren, which calls back here for each leaf. Null
     * views and views of any other type are left unchanged.
     */
    @JvmStatic
    fun applyColor(veiw: View?, color: Int) {
        if (veiw != null) {
            when (veiw) {
                is DetailField -> applyColorOnDetailField(veiw, color)
                is ViewGroup -> applyColorOnChildren(veiw, color)
                is ImageView -> applyTintColorOnImageView(veiw, color)
                is Button -> applyColorOnButton(veiw, color)
                is TextView -> {
                    applyTextColor(veiw, color)
                    applyColorTintOnTextViewDrawables(veiw, color)
                }
            }
        }
    }

    /**
     * Skips null and 0. Color.TRANSPARENT is 0, so a fully transparent color can't be set through
     * this overload.
     */
    @JvmStatic
    fun applyTextColor(textView: TextView?, @ColorInt color: Int?) {
        if (textView != null && color != null && color != 0) {
            applyTextColor(textView, ColorStateList.valueOf(color))
        }
    }

    /**
     * Link color is set as well as text color, so links inside the text follow the same list. If
     * either argument is null, nothing changes.
     */
    @JvmStatic
    fun applyTextColor(textView: TextView?, colorStateList: ColorStateList?) {
        if (textView != null && colorStateList != null) {
            textView.setLinkTextColor(colorStateList)
            textView.setTextColor(colorStateList)
        }
    }

    /**
     * Unlike the Int overload, this one applies themeColor even when it is 0.
     */
    @JvmStatic
    fun applyTextColor(textView: TextView, uiParams: UiParams) {
        val colorStateList = ColorStateList.valueOf(uiParams.themeColor)

        textView.setTextColor(colorStateList)
        textView.setLinkTextColor(colorStateList)
    }

    @JvmStatic
    fun applyLinkTextColor(textView: TextView, color: Int) {
        textView.setLinkTextColor(ColorStateList.valueOf(color))
    }

    // A transparent second color falls back to the main color
    private fun createStateColorList(color: Int, @ColorInt secondColor: Int? = null): ColorStateList {
        // A null second color falls back to the darkened variant. Example: for red with no second
        // color, the pressed, selected and checked entries get about RGB(214, 0, 0).
        val selectedColor = when {
            secondColor != null && secondColor == Color.TRANSPARENT -> color
            else -> secondColor ?: getSelectorSecondaryColor(color)
        }

        // A ColorStateList returns the color of the first spec the current state matches. Pressed,
        // selected and checked therefore take precedence over plain enabled, and the last entry
        // only covers a disabled view that is in none of the earlier states.
        return ColorStateList(arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        ), intArrayOf(
            selectedColor,
            selectedColor,
            selectedColor,
            color,
            getDisabledColor(color)
        ))
    }

    /**
     * Decides whether the button still has the default action_button_selector background. If it
     * does, the existing background is recolored with an SRC_IN filter, which keeps its shape and
     * alpha but replaces its color. Any other background gets a state tint list on API 21 and
     * newer, or a replacement StateListDrawable on older releases. A button with no background
     * gets a rounded replacement with a 25 px corner radius.
     */
    @JvmStatic
    fun applyColorOnButton(button: View?, color: Int) {
        if (button != null) {
            if (button.background != null) {
                // Drawables inflated from the same resource share one ConstantState, so an equal
                // state is a cheap test for an unchanged default selector.
                val buttonBackgroundConstantState = button.background.constantState
                val toCompare = AppCompatResources.getDrawable(button.context, R.drawable.action_button_selector)?.constantState

                // The background is the default selector: tint it directly
                if (buttonBackgroundConstantState == toCompare) {
                    button.background?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                } else {
                    if (button.background != null) {
                        val bg = button.background
                        val originalBg = AppCompatResources.getDrawable(button.context, R.drawable.action_button_selector)
                        if (originalBg != null) {
                            // A drawable with no intrinsic size reports -1, so both bitmaps are
                            // clamped to at least 1x1 before rendering.
                            val width = max(bg.intrinsicWidth, 1)
                            val height = max(bg.intrinsicHeight, 1)
                            val defaultBitmap = ParkeonUtils.drawableToBitmap(
                                originalBg,
                                width,
                                height
                            )
                            val backgroundBitmap = ParkeonUtils.drawableToBitmap(bg, width, height)
                            // The fallback check compares rendered pixels: the current background
                            // and a fresh default selector are drawn at the same size. Identical
                            // output is treated as the default background, and the method returns
                            // before any tint list is set.
                            if (backgroundBitmap.sameAs(defaultBitmap)) {
                                button.background?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                                return
                            }
                        }
                    }
                    // The tint list keeps the existing background shape. The pre-21 path replaces
                    // the background with flat ColorDrawables, because no corner radius is passed.
                    if (isLollyPop()) {
                        button.backgroundTintList = createStateColorList(color = color)
                    } else button.background = createStateDrawable(color)
                }
            } else button.background = createStateDrawable(color, cornerRadius = 25f)
        }
    }

    /**
     * With selectColor null, the pressed, selected and checked text uses the darkened color. With
     * selectColor set to Color.TRANSPARENT, every enabled state uses color.
     */
    @JvmStatic
    fun applyTextColorOnButton(view: TextView?, color: Int, @ColorInt selectColor: Int? = null) {
        view?.setTextColor(createStateColorList(color = color, secondColor = selectColor))
    }

    /**
     * The inactive color is used for the normal state and the active color for pressed, selected
     * and checked.
     */
    @JvmStatic
    fun applyColorToggleButtonBackground(button: ToggleButton?, uiParams: UiParams) {
        applyColorOnToggleButton(button, uiParams.switcherInactiveColor, uiParams.switcherActiveColor)
    }

    /**
     * secondColor is passed straight through, so Color.TRANSPARENT here means that checked looks
     * the same as normal. Only the pre-21 replacement drawable uses the 45 px corner radius.
     */
    @JvmStatic
    fun applyColorOnToggleButton(button: ToggleButton?, color: Int, secondColor: Int) {
        if (button != null) {
            if (isLollyPop()) {
                button.backgroundTintList = createStateColorList(color, secondColor)
            } else {
                button.background = createStateDrawable(color, secondColor, 45f)
            }
        }
    }

    /**
     * Index 0 of compoundDrawables is the left drawable, and the API 21 branch expects it to be
     * non-null.
     */
    @JvmStatic
    fun applyColorOnToggleButtonWithLeftImage(toggleButton: ToggleButton?, color: Int, secondColor: Int) {
        if (toggleButton != null) {
            if (isLollyPop()) {
                toggleButton.compoundDrawables[0].setTintList(createStateColorList(color, secondColor))
            } else {
                toggleButton.compoundDrawables[0] = createStateDrawable(color, secondColor)
            }
        }
    }

    /**
     * Builds the text colors with getColorStateList: color when the button is neither selected nor
     * checked, and secondColor when it is selected or checked.
     */
    @JvmStatic
    fun applyTextColorOnToggleButton(button: Button?, color: Int, secondColor: Int) {
        if (button != null) {
            button.setTextColor(getColorStateList(color, secondColor))
        }
    }

    /**
     * Sets one color for every state, so pressed and disabled FABs keep the same tint.
     */
    @JvmStatic
    fun applyColorOnFloatingActionButton(floatingActionButton: FloatingActionButton, color: Int) {
        floatingActionButton.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * INVISIBLE hides the view but keeps its layout space; compare setGoneView, which frees the
     * space.
     */
    @JvmStatic
    fun setInvisibleView(view: View?, visible: Boolean) {
        if (view != null) {
            if (visible) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Each icon is replaced by a StateListDrawable built from a bitmap snapshot of that icon. The
     * snapshot needs a positive intrinsic size, and an item with no icon gets an empty
     * StateListDrawable.
     */
    @JvmStatic
    fun applyColorOnOptionsMenu(resources: Resources, menu: Menu?, color: Int) {
        if (menu != null) {
            for (menuItemIndex in 0 until menu.size()) {
                val item = menu.getItem(menuItemIndex)
                if (item != null) {
                    item.icon = getStateDrawable(resources, item.icon, color)
                }
            }
        }
    }

    /**
     * CompoundButtonCompat applies the button tint on older API levels as well. The checked color
     * is used when checked, and the unchecked color otherwise.
     */
    @JvmStatic
    fun applyColorOnCheckBox(checkBox: CheckBox?, checkedColor: Int, uncheckedColor: Int, textColor: Int) {
        if (checkBox != null) {
            CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                ),
                intArrayOf(checkedColor, uncheckedColor)
            ))
            checkBox.setTextColor(textColor)
        }
    }

    /**
     * Passes a single color, so the refresh spinner does not cycle through colors.
     */
    @JvmStatic
    fun applyColorOnSwipeToRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout, color: Int) {
        swipeRefreshLayout.setColorSchemeColors(color)
    }

    /**
     * Both drawables are replaced with the tinted wrappers. applyTintColorOnDrawable can return a
     * different object from its input, so the results have to be set back on the bar.
     */
    @JvmStatic
    fun applyColorOnProgressBar(progressBar: ProgressBar?, color: Int) {
        if (progressBar != null) {
            if (progressBar.progressDrawable != null) {
                progressBar.progressDrawable = applyTintColorOnDrawable(progressBar.progressDrawable, color)
            }
            if (progressBar.indeterminateDrawable != null) {
                progressBar.indeterminateDrawable = applyTintColorOnDrawable(progressBar.indeterminateDrawable, color)
            }
        }
    }

    /**
     * selectedTextColor is used for the selected tab, textColor for every other tab.
     */
    @JvmStatic
    fun applyColorOnTabLayout(tabLayout: TabLayout?, textColor: Int, selectedTextColor: Int, indicatorColor: Int) {
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(indicatorColor)
            tabLayout.setTabTextColors(textColor, selectedTextColor)
        }
    }

    /**
     * Tints whatever drawable iconView currently holds; an empty image view is left as it is.
     */
    @JvmStatic
    fun applyColorOnPhoneInputField(phoneSelectionInputField: PhoneSelectionInputField, color: Int) {
        applyTintColorOnImageView(phoneSelectionInputField.iconView, color)
    }

    /**
     * Note the inverted sense compared with setInvisibleView: false here means GONE, so the view
     * takes no layout space.
     */
    @JvmStatic
    fun setGoneView(view: View?, enabled: Boolean) {
        if (view != null) {
            if (!enabled) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
            }
        }
    }

    /**
     * AppCompatResources can also load vector drawables on releases older than native vector
     * support.
     */
    @JvmStatic
    fun setImageResourceForImageView(imageView: ImageView, resourceId: Int) {
        imageView.setImageDrawable(AppCompatResources.getDrawable(imageView.context, resourceId))
    }

    /**
     * Overload for the framework ActionBar; the next one covers the AppCompat ActionBar, and both
     * give it a flat color.
     */
    @JvmStatic
    fun setBackgroundColorForActionBar(actionBar: ActionBar, color: Int) {
        val colorDrawable = ColorDrawable(color)
        actionBar.setBackgroundDrawable(colorDrawable)
    }

    @JvmStatic
    fun setBackgroundColorForActionBar(actionBar: androidx.appcompat.app.ActionBar, color: Int) {
        val colorDrawable = ColorDrawable(color)
        actionBar.setBackgroundDrawable(colorDrawable)
    }

    /**
     * A color of 0 is skipped, so a transparent background can't be set through this method.
     */
    @JvmStatic
    fun setBackgroundColorForView(view: View?, color: Int) {
        if (color != 0) {
            view?.setBackgroundColor(color)
        }
    }

    /**
     * Expects a LayerDrawable background whose first layer is a GradientDrawable; a missing
     * background is skipped.
     */
    @JvmStatic
    fun applyColorOnStrokeInDrawableForHeaderTextList(textView: TextView?, color: Int) {
        if (textView != null) {
            val background = textView.background
            if (background != null) {
                val bodyGradient = (background as LayerDrawable).getDrawable(0) as GradientDrawable
                // The stroke width is the display density truncated to an int. Example: density
                // 2.75 gives a 2 px stroke, and density 0.75 gives 0 px.
                val out = textView.resources.displayMetrics.density.toInt()
                bodyGradient.setStroke(out, color)
            }
        }
    }

    /**
     * Only the checked thumb and unchecked track colors are required. A null unchecked thumb color
     * is derived by lightening the unchecked track, and a null checked track color is the
     * desaturated checked thumb.
     */
    @JvmStatic
    fun applyColorOnSwitch(
        compat: SwitchCompat?,
        checkedThumbColor: Int,
        unCheckedThumbColor: Int? = null,
        checkedTrackColor: Int? = null,
        unCheckedTrackColor: Int,
    ) {
        if (compat != null) {
            // Example: an opaque black unchecked track gives a thumb of RGB(180, 180, 180), as
            // worked through in getSwitcherInactiveThumbColor.
            val unCheckedThumbIntColor = unCheckedThumbColor ?: getSwitcherInactiveThumbColor(unCheckedTrackColor)
            val checkedTrackIntColor = checkedTrackColor ?: getDisabledColor(checkedThumbColor)

            val thumbColorStateList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                ),
                intArrayOf(
                    checkedThumbColor,
                    unCheckedThumbIntColor
                )
            )
            val trackColorStateList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                ),
                intArrayOf(
                    checkedTrackIntColor,
                    unCheckedTrackColor
                )
            )
            // Both lists have only checked and unchecked entries, so a disabled switch keeps the
            // color of its checked state.
            compat.thumbTintList = thumbColorStateList
            compat.trackTintList = trackColorStateList
        }
    }

    /**
     * The tinted wrapper is handed back to the field, because tinting can return a new drawable
     * object.
     */
    @JvmStatic
    fun applyColorOnImageInPickInputField(pickInputFieldWithLeftImage: PickInputFieldWithLeftImage, color: Int) {
        pickInputFieldWithLeftImage.setLeftImageResource(applyTintColorOnDrawable(pickInputFieldWithLeftImage.leftImageDrawable, color))
    }

    /**
     * Only the attached EditText is recolored: its hint gets defaultColor and its text gets
     * textColor. If no EditText is attached, nothing changes.
     */
    @JvmStatic
    fun applyColorOnTextInputLayout(textInputLayout: TextInputLayout?, focusedColor: Int, defaultColor: Int, textColor: Int) {
        if (textInputLayout != null) {
            val editText = textInputLayout.editText
            if (editText != null) {
                editText.setHintTextColor(defaultColor)
                editText.setTextColor(textColor)
            }
        }
    }

    /**
     * Same pattern as the pick field: read the left image, tint it, then set the returned drawable
     * back on the field.
     */
    @JvmStatic
    fun applyColorOnTextInputFieldWithLeftImage(textInputFieldWithLeftImage: TextInputFieldWithLeftImage, color: Int) {
        textInputFieldWithLeftImage.setLeftImageResource(applyTintColorOnDrawable(textInputFieldWithLeftImage.getLeftImageDrawable(), color))
    }

    /**
     * The factory captures color, so every edge effect the RecyclerView creates later gets that
     * color. Below API 21 nothing changes.
     */
    @JvmStatic
    fun applyColorOnRecycleViewFadeEdges(recyclerView: RecyclerView?, color: Int) {
        if (recyclerView != null) {
            if (isLollyPop()) {
                recyclerView.edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {
                    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
                        val edgeEffect = EdgeEffect(recyclerView.context)
                        edgeEffect.color = color
                        return edgeEffect
                    }
                }
            }
        }
    }

    /**
     * Builds a background for pre-21 releases, where tint lists are not available. Without
     * cornerRadius, the state drawables are flat ColorDrawables; with it, they are rounded
     * GradientDrawables with the same three colors. A null secondColor means the darkened variant.
     */
    private fun createStateDrawable(color: Int, @ColorInt secondColor: Int? = null, cornerRadius: Float? = null): StateListDrawable {
        var drawableNormal: Drawable
        var drawableSelected: Drawable
        var drawableDisabled: Drawable

        if (cornerRadius == null) {
            drawableNormal = ColorDrawable(color)
            drawableSelected = ColorDrawable(secondColor ?: getSelectorSecondaryColor(color))
            drawableDisabled = ColorDrawable(getDisabledColor(color))
        } else {
            drawableNormal = GradientDrawable().apply {
                this.cornerRadius = cornerRadius
                this.setColor(color)
            }
            drawableSelected = GradientDrawable().apply {
                this.cornerRadius = cornerRadius
                val useColor = secondColor ?: getSelectorSecondaryColor(color)
                this.setColor(useColor)
            }
            drawableDisabled = GradientDrawable().apply {
                this.cornerRadius = cornerRadius
                val useColor = getDisabledColor(color)
                this.setColor(useColor)
            }
        }

        // StateListDrawable also picks the first matching state, so pressed, selected and checked
        // must come before enabled. Otherwise an enabled, pressed view would show the normal
        // drawable.
        val stateListDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), drawableSelected)
            addState(intArrayOf(android.R.attr.state_selected), drawableSelected)
            addState(intArrayOf(android.R.attr.state_checked), drawableSelected)
            addState(intArrayOf(android.R.attr.state_enabled), drawableNormal)
            addState(intArrayOf(-android.R.attr.state_enabled), drawableDisabled)
        }
        return stateListDrawable
    }

    /**
     * Shortcut that uses UiParams.buttonsThemeColor as the button's base color.
     */
    @JvmStatic
    fun applyMainThemeButtonBackground(button: Button?, uiParams: UiParams) {
        applyColorOnButton(button, uiParams.buttonsThemeColor)
    }

    /**
     * A null or transparent end falls back to white. Example: (null, blue) gives a left-to-right
     * gradient from white to blue, and the default first color, Color.TRANSPARENT, also becomes
     * white.
     */
    @JvmStatic
    fun getLinearGradientDrawable(@ColorInt firstColor: Int? = Color.TRANSPARENT,@ColorInt secondColor: Int?): GradientDrawable {
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                if (firstColor != null && firstColor != Color.TRANSPARENT) firstColor else Color.WHITE,
                if (secondColor != null && secondColor != Color.TRANSPARENT) secondColor else Color.WHITE
            )
        )
        return gradient
    }

    /**
     * A null or transparent color leaves the shape without a fill color. The size is only set when
     * both width and height are given, and the corner radius only when it is non-null.
     */
    @JvmStatic
    fun getGradientDrawable(@ColorInt color: Int? = Color.TRANSPARENT, width: Int? = null, height: Int? = null, cornerRadius: Float? = null) = GradientDrawable().apply {
        if (color != null && color != Color.TRANSPARENT) {
            setColor(color)
        }
        if (width != null && height != null) {
            setSize(width, height)
        }
        if (cornerRadius != null) {
            this.cornerRadius = cornerRadius
        }
    }

    @JvmStatic
    fun applyColorOnEditText(editText: EditText, color: Int) {
    }

    /**
     * Child ViewGroups recurse here directly, and only non-group children go through applyColor.
     * The DetailField branch of applyColor is therefore not reached for a child that is a
     * ViewGroup.
     */
    @JvmStatic
    fun applyColorOnChildren(viewGroup: ViewGroup?, color: Int) {
        if (viewGroup != null) {
            for (pos in 0 until viewGroup.childCount) {
                val currentView = viewGroup.getChildAt(pos)
                if (currentView != null) {
                    when (currentView) {
                        is ViewGroup -> applyColorOnChildren(currentView, color)
                        else -> applyColor(currentView, color)
                    }
                }
            }
        }
    }

    /**
     * Icons follow UiParams.themeColor.
     */
    @ColorInt
    @JvmStatic
    fun getIconColorFromUiParams(uiParams: UiParams): Int {
        return (uiParams.themeColor)
    }

    /**
     * Tints both side images, colors the value text, and runs applyColor on the action view, so
     * the action view goes through the same type dispatch.
     */
    @JvmStatic
    fun applyColorOnDetailField(detailField: DetailField?, color: Int) {
        if (detailField != null) {
            applyTintColorOnImageView(detailField.leftImageView, color)
            applyTintColorOnImageView(detailField.rightImageView, color)
            // The lookup uses the whoosh R class, and the text color is skipped when no view with
            // that id exists.
            detailField.findViewById<TextView>(com.parkeon.whoosh.R.id.valueTextView)?.let {
                applyTextColor(it, color)
            }
            applyColor(detailField.actionView, color)
        }
    }

    /**
     * Resolves the icon color from UiParams and then delegates to the color overload below.
     */
    @JvmStatic
    fun applyDynamicUiParamsOnDetailField(detailField: DetailField, uiParams: UiParams) {
        applyDynamicUiParamsOnDetailField(detailField, getIconColorFromUiParams(uiParams))
    }

    /**
     * Only the two side images are tinted here. The text and the action view are left alone,
     * unlike in applyColorOnDetailField.
     */
    @JvmStatic
    fun applyDynamicUiParamsOnDetailField(detailField: DetailField, @ColorInt color: Int) {
        val leftImageView = detailField.findViewById<ImageView>(com.parkeon.whoosh.R.id.left_image_view)
        applyTintColorOnImageView(leftImageView, color)

        val rightImageView = detailField.findViewById<ImageView>(R.id.right_image_view)
        applyTintColorOnImageView(rightImageView, color)
    }

    /**
     * Returns the wrapped, mutated copy. Callers must use the return value rather than the
     * argument, and mutate keeps the tint from reaching other drawables that share the same
     * constant state. A null drawable is returned as null.
     */
    @JvmStatic
    fun applyTintColorOnDrawable(drawable: Drawable?, @ColorInt color: Int): Drawable? {
        drawable?.let {
            val wrapped = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(wrapped, color)
            return wrapped
        }
        return drawable
    }

    /**
     * Mutates and tints the same drawable in place and returns it unchanged, so a null input gives
     * null.
     */
    @JvmStatic
    fun applyColorStateListOnDrawable(drawable: Drawable?, colorStateList: ColorStateList): Drawable? {
        drawable?.apply {
            mutate()
            DrawableCompat.setTintList(this, colorStateList)
        }
        return drawable
    }

    /**
     * When the flag is off, the image view's current background is left as it is rather than
     * cleared.
     */
    @JvmStatic
    fun setVisibleTableViewBGLogo(imageView: ImageView, uiParams: UiParams) {
        if (uiParams.tableViewBGLogoEnabled) {
            imageView.setBackgroundResource(R.drawable.ic_watermark_logo)
        }
    }

    /**
     * Sets the tint list directly on each non-null compound drawable. Nothing is set back on the
     * TextView.
     */
    @JvmStatic
    fun applyColorStateListToTextViewDrawables(textView: TextView?, colorStateList: ColorStateList) {
        if (null != textView) {
            for (compoundDrawable in textView.compoundDrawables) {
                compoundDrawable?.let {
                    DrawableCompat.setTintList(
                        it,
                        colorStateList
                    )
                }
            }
        }
    }

    /**
     * The drawable's bounds and scaling stay with the ImageView; only the image drawable is
     * swapped for its tinted wrapper.
     */
    @JvmStatic
    fun applyTintColorOnImageView(imageView: ImageView?, color: Int) {
        if (imageView != null) {
            imageView.drawable?.let {
                imageView.setImageDrawable(applyTintColorOnDrawable(it, color))
            }
        }
    }

    /**
     * Same wrap, mutate and tint as applyTintColorOnDrawable, but with tint mode DST, which keeps
     * the destination pixels, so the tint color does not show in the drawn result.
     */
    @JvmStatic
    fun applyTintColorOnDrawableDST(drawable: Drawable?, color: Int): Drawable? {
        var drawableLocal = drawable

        drawableLocal?.let {
            drawableLocal = DrawableCompat.wrap(it).mutate()
            DrawableCompat.setTint(drawableLocal!!, color)
            DrawableCompat.setTintMode(drawableLocal!!, PorterDuff.Mode.DST)
        }
        return drawableLocal
    }

    fun applyTintColorViaBitmap(context: Context?, drawable: Drawable?, color: Int): Drawable? {
        if (context == null || drawable == null) {
            return drawable
        }

        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * Runs the DST variant over the absolute compound drawables (left, top, right, bottom), then
     * over the relative ones (start, top, end, bottom).
     */
    @JvmStatic
    fun applyColorTintToTextViewDrawablesDST(textView: TextView?, color: Int) {
        textView?.let {
            // The manual counter keeps each result at the same index as its source drawable.
            var i = 0
            val oldCompoundDrawables = it.compoundDrawables
            for (compoundDrawable in oldCompoundDrawables) {
                oldCompoundDrawables[i++] = applyTintColorOnDrawableDST(compoundDrawable, color)
            }

            i = 0
            val oldCompoundDrawablesRelative = it.compoundDrawablesRelative
            for (compoundDrawable in oldCompoundDrawablesRelative) {
                oldCompoundDrawablesRelative[i++] = applyTintColorOnDrawableDST(compoundDrawable, color)
            }
        }
    }

    /**
     * Loads the resource three times so the normal, selected and disabled states each start from
     * their own drawable before tinting. A null context gives an empty StateListDrawable.
     */
    @JvmStatic
    fun getStateDrawable(
        context: Context?,
        resId: Int,
        defaultStateColor: Int,
        @ColorInt selectColor: Int? = null,
    ): StateListDrawable {
        return if (context != null) {
            val drawableNormal = AppCompatResources.getDrawable(context, resId)
            val drawableSelected = AppCompatResources.getDrawable(context, resId)
            val drawableDisabled = AppCompatResources.getDrawable(context, resId)
            getStateDrawable(drawableNormal, drawableSelected, drawableDisabled, defaultStateColor, selectColor)
                ?: StateListDrawable()
        } else {
            StateListDrawable()
        }
    }

    /**
     * Renders the drawable once into a bitmap at its intrinsic size, so the drawable needs a
     * positive width and height. A null drawable gives an empty StateListDrawable.
     */
    @JvmStatic
    fun getStateDrawable(
        resources: Resources,
        drawable: Drawable?,
        defaultStateColor: Int,
        @ColorInt selectColor: Int? = null,
    ): StateListDrawable {
        return if (drawable != null) {
            val w = drawable.intrinsicWidth
            val h = drawable.intrinsicHeight
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, w, h)
            drawable.draw(Canvas(bitmap))

            // The three BitmapDrawables share one bitmap. applyTintColorOnDrawable mutates each
            // wrapper, so each state still gets its own tint.
            val drawableNormal = BitmapDrawable(resources, bitmap)
            val drawableSelected = BitmapDrawable(resources, bitmap)
            val drawableDisabled = BitmapDrawable(resources, bitmap)

            getStateDrawable(drawableNormal, drawableSelected, drawableDisabled, defaultStateColor, selectColor)
                ?: StateListDrawable()
        } else {
            StateListDrawable()
        }
    }

    /**
     * Normal is tinted with defaultStateColor, selected with selectColor or the darkened default,
     * and disabled with Color.GRAY. Example: blue with no selectColor gives blue normal, blue at
     * 84 percent brightness when pressed, selected or checked, and gray when disabled.
     */
    @JvmStatic
    fun getStateDrawable(
        defaultDrawable: Drawable?,
        selectedDrawable: Drawable?,
        disabledDrawable: Drawable?,
        defaultStateColor: Int,
        @ColorInt selectColor: Int? = null,
    ): StateListDrawable {
        val drawableNormal = applyTintColorOnDrawable(defaultDrawable, defaultStateColor)
        val drawableSelected = applyTintColorOnDrawable(selectedDrawable, selectColor ?: getSelectorSecondaryColor(defaultStateColor))
        val drawableDisabled = applyTintColorOnDrawable(disabledDrawable, Color.GRAY)
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), drawableSelected)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), drawableSelected)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), drawableSelected)
        // The disabled entry comes before the wildcard, so a disabled view that is not pressed,
        // selected or checked shows gray.
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), drawableDisabled)
        // StateSet.WILD_CARD matches every state, so it must be added last as the fallback; any
        // entry added after it could never be chosen.
        stateListDrawable.addState(StateSet.WILD_CARD, drawableNormal)
        return stateListDrawable
    }

    /**
     * Builds a header step icon from two resources. Only two states are added: selected, and
     * enabled for a view that is not selected. A view that is neither selected nor enabled matches
     * no entry. A null context gives an empty StateListDrawable.
     */
    @JvmStatic
    fun getStateListDrawableForHeader(context: Context?, selectedResId: Int, defaultResId: Int, @ColorInt tintColor: Int): StateListDrawable {
        val stateListDrawable = StateListDrawable()

        if (context != null) {
            val drawableFromContext = AppCompatResources.getDrawable(context, selectedResId)
            var drawableSelected: Drawable? = null
            // A selected-state LayerDrawable is tinted as a freshly loaded copy on API 21 and
            // newer. Older releases render it through an SRC_IN filter into a bitmap at its
            // intrinsic size.
            if (drawableFromContext is LayerDrawable){
                drawableSelected =
                    if (isLollyPop()) {
                        applyTintColorOnDrawable(AppCompatResources.getDrawable(context, selectedResId), tintColor)
                    } else {
                        val bitmap = Bitmap.createBitmap(
                            drawableFromContext.intrinsicWidth,
                            drawableFromContext.intrinsicHeight,
                            Bitmap.Config.ARGB_8888
                        )
                        drawableFromContext.setColorFilter(PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN))
                        drawableFromContext.setBounds(
                            0,
                            0,
                            drawableFromContext.intrinsicWidth,
                            drawableFromContext.intrinsicHeight
                        )
                        drawableFromContext.draw(Canvas(bitmap))
                        BitmapDrawable(context.resources, bitmap)
                    }
            } else {
                drawableSelected = applyTintColorOnDrawable(drawableFromContext, tintColor)
            }

            val constantDrawable = AppCompatResources.getDrawable(context, defaultResId)
            // Despite its name, this is the tint for the disabled-step icon: it recolors the
            // bitmap layers of the default drawable.
            val selectedColor = ContextCompat.getColor(context, R.color.disable_step_icon_tint_color)

            val disableStepIconBackgroundColor =
                ContextCompat.getColor(context, R.color.disable_step_icon_background_color)
            val drawableDisabled: Drawable? = if (constantDrawable is LayerDrawable) {
                val constantLayerDrawable = constantDrawable
                val layerCount = constantLayerDrawable.numberOfLayers
                for (i in 0 until layerCount) {
                    val layer = constantLayerDrawable.getDrawable(i)
                    // setDrawableByLayerId can only address layers that have ids, and -1 means the
                    // layer has none. Such layers get their own index as an id so that they can be
                    // replaced below.
                    if (constantLayerDrawable.getId(i) == -1) {
                        constantLayerDrawable.setId(i, i)
                    }
                    // Bitmap layers get the icon tint. Non-bitmap layers from index 1 up get the
                    // background color, and a non-bitmap layer at index 0 is left untouched.
                    if (layer is BitmapDrawable) {
                        if (isLollyPop()) {
                            constantLayerDrawable.setDrawableByLayerId(
                                i,
                                applyTintColorOnDrawable(layer, selectedColor)
                            )
                        } else {
                            val bitmapDrawable = layer
                            val bitmapWidth = bitmapDrawable.intrinsicWidth
                            val bitmapHeight = bitmapDrawable.intrinsicHeight
                            // Layers without a positive intrinsic size can't be rendered into a
                            // bitmap on the pre-21 path, so they keep their original look.
                            if (bitmapWidth > 0 && bitmapHeight > 0) {
                                val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                                bitmapDrawable.setColorFilter(
                                    PorterDuffColorFilter(
                                        selectedColor,
                                        PorterDuff.Mode.SRC_IN
                                    )
                                )
                                bitmapDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight)
                                bitmapDrawable.draw(Canvas(bitmap))
                                constantLayerDrawable.setDrawableByLayerId(
                                    i,
                                    BitmapDrawable(context.resources, bitmap)
                                )
                            }
                        }
                    } else if (i > 0) {
                        // A layer is only replaced when tinting returns a drawable.
                        applyTintColorOnDrawable(layer, disableStepIconBackgroundColor)?.let {
                            constantLayerDrawable.setDrawableByLayerId(
                                i,
                                it
                            )
                        }
                    }
                }
                constantLayerDrawable
            } else {
                applyTintColorOnDrawable(constantDrawable, selectedColor)
            }

            // Selected is added first, because a selected view is also enabled and would otherwise
            // match the enabled entry.
            stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), drawableSelected)

            stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), drawableDisabled)
        }
        return stateListDrawable
    }

    /**
     * Only the selected-look drawable is tinted and returned. No StateListDrawable is built, and a
     * null context or a missing resource gives null.
     */
    @JvmStatic
    fun getStateListDrawableForHeaderOnlySelected(context: Context?, selectedResId: Int, @ColorInt tintColor: Int): Drawable? {
        val drawableSelected = if (context != null) {
            val constantDrawable = AppCompatResources.getDrawable(context, selectedResId)
            applyTintColorOnDrawable(constantDrawable, tintColor)
        } else {
            null
        }
        return drawableSelected
    }

    /**
     * Blends white at alpha 0xB4 (180 of 255) over the track color, then forces the result to be
     * fully opaque. Example: an opaque black track gives 255 × 180 / 255 = 180 per channel, which
     * is RGB(180, 180, 180).
     */
    @JvmStatic
    fun getSwitcherInactiveThumbColor(inactiveTrackColor: Int): Int {
        return ColorUtils.setAlphaComponent(
            ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(Color.WHITE, 0xB4),
                inactiveTrackColor
            ), 0xFF
        )
    }

    /**
     * Same as applyMainThemeButtonBackground but with UiParams.buttonsAdditionalColor.
     */
    @JvmStatic
    fun applyAdditionalColorButtonBackground(button: Button?, uiParams: UiParams) {
        applyColorOnButton(button, uiParams.buttonsAdditionalColor)
    }

    /**
     * A null disabledColor is replaced by the desaturated default color, and each entry pairs with
     * the color at the same index.
     */
    @JvmStatic
    fun getColorStateList(
        @ColorInt defaultColor: Int,
        @ColorInt selectedColor: Int,
        @ColorInt disabledColor: Int? = null
    ): ColorStateList {
        // Entries are matched in order. Example: a checked but not selected view skips the first
        // entry, which needs both states off, skips the selected entry, and takes selectedColor
        // from the checked entry.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_selected, -android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_enabled)
        )
        val colors = intArrayOf(
            defaultColor,
            selectedColor,
            selectedColor,
            disabledColor ?: getDisabledColor(defaultColor)
        )
        return ColorStateList(states, colors)
    }

    @JvmStatic
    fun applyColorTintOnTextViewDrawables(textView: TextView?, color: Int) {
        if (textView != null) {

            // The flag makes sure the view's drawables are only set again when at least one
            // non-null drawable was tinted, so views without compound drawables are left
            // untouched.
            var isAnyDrawableApplied = false
            val oldCompoundDrawables = textView.compoundDrawables
            for (i in oldCompoundDrawables.indices) {
                val drawable = oldCompoundDrawables[i] ?: continue
                // mutate makes sure tinting only affects this view's drawable; the tinted result
                // replaces it at the same index.
                val mutableDrawable = drawable.mutate() ?: continue
                oldCompoundDrawables[i] = applyTintColorOnDrawable(mutableDrawable, color)
                isAnyDrawableApplied = true
            }
            if (isAnyDrawableApplied) {
                // WithIntrinsicBounds resets each drawable's bounds to its intrinsic size when it
                // is set back on the view.
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    oldCompoundDrawables[0],
                    oldCompoundDrawables[1],
                    oldCompoundDrawables[2],
                    oldCompoundDrawables[3]
                )
            }

            // Second pass over the relative slots (start, top, end, bottom), with the flag reset
            // so that it tracks this pass only.
            isAnyDrawableApplied = false
            val oldCompoundDrawablesRelative = textView.compoundDrawablesRelative
            for (i in oldCompoundDrawablesRelative.indices) {
                val drawable = oldCompoundDrawablesRelative[i] ?: continue
                val mutableDrawable = drawable.mutate() ?: continue
                oldCompoundDrawablesRelative[i] = applyTintColorOnDrawable(mutableDrawable, color)
                isAnyDrawableApplied = true
            }
            if (isAnyDrawableApplied) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    oldCompoundDrawablesRelative[0],
                    oldCompoundDrawablesRelative[1],
                    oldCompoundDrawablesRelative[2],
                    oldCompoundDrawablesRelative[3]
                )
            }
        }
    }

    /**
     * Replaces the view's background with a bitmap of a rounded rectangle in indicatorColor, with
     * a 5 dp corner radius. It then draws the view's text onto that bitmap with a paint meant to
     * remove pixels. A null view is returned as null.
     */
    @JvmStatic
    fun makeBackgroundWithTransparentText(view: TextView?, @ColorInt indicatorColor: Int? = Color.TRANSPARENT): View? {
        if (view != null) {
            val backgroundDrawable = ColorDrawable(Color.TRANSPARENT)

            val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, view.resources.displayMetrics)
            val drawableNew = getGradientDrawable(indicatorColor, cornerRadius = radius)

            // The bitmap size comes from the background's intrinsic size when that is positive;
            // otherwise it uses the measured size. The chosen size must be positive for
            // createBitmap.
            val bitmapWidth = view.background?.intrinsicWidth?.takeIf { it > 0 } ?: view.measuredWidth
            val bitmapHeight = view.background?.intrinsicHeight?.takeIf { it > 0 } ?: view.measuredHeight
            val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            drawableNew.setBounds(0, 0, bitmapWidth, bitmapHeight)
            drawableNew.draw(canvas)

            val paint = Paint()
            // With DST_IN, the destination is kept in proportion to the source alpha. A paint with
            // alpha 0 therefore clears the bitmap wherever the glyphs cover it.
            paint.alpha = 0
            paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, view.resources.displayMetrics)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

            canvas.drawText(
                view.text.toString(), 0f, 0f, paint
            )
            view.background = BitmapDrawable(view.resources, bitmap)
        }
        return view
    }
}

// The setters above in the receiver form some callers use, e.g. textView.applyTextColor(uiParams).
fun TextView.applyTextColor(uiParams: UiParams) = UiParamsSetter.applyTextColor(this, uiParams)
/**
 * Extension form of the Int overload: null views and colors, and 0, are skipped.
 */
fun TextView?.applyTextColor(@ColorInt color: Int?) = UiParamsSetter.applyTextColor(this, color)
/**
 * Leaves selectColor null, so the pressed, selected and checked text uses the darkened color.
 */
fun TextView?.applyTextColorOnButton(color: Int) = UiParamsSetter.applyTextColorOnButton(this, color)
/**
 * The same two passes, absolute then relative, that tint the compound drawables.
 */
fun TextView?.applyColorTintOnTextViewDrawables(color: Int) = UiParamsSetter.applyColorTintOnTextViewDrawables(this, color)
fun TextView?.applyColorTintToTextViewDrawablesDST(color: Int) = UiParamsSetter.applyColorTintToTextViewDrawablesDST(this, color)
/**
 * Takes any View, not only Button, matching the View parameter of applyColorOnButton.
 */
fun View?.applyColorOnButton(color: Int) = UiParamsSetter.applyColorOnButton(this, color)
fun Button?.applyMainThemeButtonBackground(uiParams: UiParams) = UiParamsSetter.applyMainThemeButtonBackground(this, uiParams)
fun Button?.applyAdditionalColorButtonBackground(uiParams: UiParams) = UiParamsSetter.applyAdditionalColorButtonBackground(this, uiParams)
fun Button?.applyTextColorOnToggleButton(color: Int, secondColor: Int) = UiParamsSetter.applyTextColorOnToggleButton(this, color, secondColor)
/**
 * Uses the UiParams switcher colors: inactive for the normal state, active for pressed, selected
 * and checked.
 */
fun ToggleButton?.applyColorToggleButtonBackground(uiParams: UiParams) = UiParamsSetter.applyColorToggleButtonBackground(this, uiParams)
fun ToggleButton?.applyColorOnToggleButtonWithLeftImage(color: Int, secondColor: Int) = UiParamsSetter.applyColorOnToggleButtonWithLeftImage(this, color, secondColor)
fun FloatingActionButton.applyColorOnFloatingActionButton(color: Int) = UiParamsSetter.applyColorOnFloatingActionButton(this, color)
/**
 * The arguments map by position: highlightedColor goes to focusedColor, hintColor to the hint, and
 * arrowColor becomes the EditText's text color.
 */
fun TextInputLayout?.applyColorOnTextInputLayout(highlightedColor: Int, hintColor: Int, arrowColor: Int) = UiParamsSetter.applyColorOnTextInputLayout(this, highlightedColor, hintColor, arrowColor)
fun EditText.applyColorOnEditText(color: Int) = UiParamsSetter.applyColorOnEditText(this, color)
fun ImageView?.applyTintColorOnImageView(color: Int) = UiParamsSetter.applyTintColorOnImageView(this, color)
/**
 * As with the object method, the returned drawable, not the receiver, carries the tint.
 */
fun Drawable?.applyTintColorOnDrawable(@ColorInt color: Int) = UiParamsSetter.applyTintColorOnDrawable(this, color)
/**
 * Resolves the icon color from UiParams, then tints both side images.
 */
fun DetailField.applyDynamicUiParamsOnDetailField(uiParams: UiParams) = UiParamsSetter.applyDynamicUiParamsOnDetailField(this, uiParams)
fun DetailField.applyDynamicUiParamsOnDetailField(@ColorInt color: Int) = UiParamsSetter.applyDynamicUiParamsOnDetailField(this, color)
/**
 * Returns themeColor, the color the DetailField helpers use for icons.
 */
fun UiParams.getIconColorFromUiParams() = UiParamsSetter.getIconColorFromUiParams(this)
