/*
 * Shows an AlertDialog whose title is an inflated custom view with an icon that can be tinted.
 * Helper overloads turn string resource ids into text through the hosting AbstractActivity's
 * translation when that activity can be reached. Title, message and button setters are meant to
 * run before show(). show() then injects dependencies, requests the configured font, which the
 * callback applies to the message and two of the buttons, and colours the buttons. Because
 * injection happens only in show(), the two injected lateinit fields throw if they are read before
 * the first show().
 */
package group.flowbird.mpp.views

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.provider.FontsContractCompat

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.whitebranding.FontManager
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import javax.inject.Inject

/**
 * An AlertDialog customized with a message and a button to clear the dialog.
 * It sort of looks like a Popup which purpose is to display a message
 * on screen for the user to read it and then clear it so he can continue with the application.
 */
open class Popup(context: Context, @DrawableRes iconResId: Int, @ColorInt buttonTextColor: Int, @ColorInt drawableColor: Int) :
    AlertDialog(context) {

    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    @Inject
    lateinit var fontManager: FontManager

    lateinit var textView: MTextView

    /**
     * Points at ivIcon inside the custom title view. After setTitle(CharSequence) removes that
     * view, it still points to a view that is no longer shown.
     */
    private var mIconView: ImageView? = null

    /**
     * Holds the icon resource id given to the primary constructor.
     */
    @DrawableRes
    private val titleResId: Int
    /**
     * Zero means show() leaves the buttons' text colour untouched.
     */
    private val buttonTextColor: Int
    /**
     * Zero means setIcon draws the icon without a tint.
     */
    private val drawableColor: Int

    /**
     * Runs when FontManager delivers the font, which can only happen after show(). It styles the
     * message, the positive button (button1) and the negative button (button2) through the
     * platform AlertDialog ids. The neutral button (button3) is not restyled.
     */
    internal var callback: FontsContractCompat.FontRequestCallback = object : FontsContractCompat.FontRequestCallback() {
        override fun onTypefaceRetrieved(typeface: Typeface) {
            val message = findViewById<TextView>(android.R.id.message)!!
            val positiveButton = findViewById<Button>(android.R.id.button1)!!
            val negativeButton = findViewById<Button>(android.R.id.button2)!!

            message.typeface = typeface
            positiveButton.typeface = typeface
            negativeButton.typeface = typeface
        }
    }

    /**
     * Uses the launcher icon as the default title icon.
     */
    constructor(context: Context, @ColorInt buttonTextColor: Int, @ColorInt drawableColor: Int) : this(context, R.mipmap.ic_launcher,
        buttonTextColor, drawableColor
    )

    /**
     * The theme colour becomes the button text colour, and drawableColor 0 leaves the icon
     * untinted. For example, a themeColor of 0xFF0066CC gives blue button text and a plain
     * launcher icon.
     */
    constructor(context: Context, uiParams: UiParams) : this(context, R.mipmap.ic_launcher,
        uiParams.themeColor, 0
    )

    init {

        this.titleResId = iconResId
        this.buttonTextColor = buttonTextColor
        this.drawableColor = drawableColor

        //Need to provide custom view title for the alertDialog in order to have the icon included.
        val alertDialogTitleView = LayoutInflater.from(context).inflate(R.layout.inc_alert_title, null)
        // The custom title must be set before ivIcon is looked up, and before setIcon, because the
        // icon view exists only inside this inflated layout.
        setCustomTitle(alertDialogTitleView)
        mIconView = alertDialogTitleView.findViewById<ImageView>(R.id.ivIcon)
        setIcon(iconResId, drawableColor)

    }

    /**
     * Resolves a string resource to display text. It prefers the AbstractActivity's translated
     * string and falls back to the plain resource string.
     */
    private fun translate(@StringRes stringResId: Int): String {
        val currentContext = context
        // The AbstractActivity branch is tested first, so such a context is matched directly
        // before the wrapper branch looks at a base context. Only one level of wrapping is
        // unwrapped. A wrapper around another wrapper falls through to getString.
        when (currentContext) {
            is AbstractActivity -> return currentContext.getTranslatedString(stringResId)
            is ContextWrapper -> {
                val baseContext = currentContext.baseContext
                if (baseContext is AbstractActivity) {
                    return baseContext.getTranslatedString(stringResId)
                }
            }
        }
        return context.getString(stringResId) ?: ""
    }

    fun setIcon(iconId: Int, @ColorInt color: Int) {
        // A non-zero colour tints the drawable through UiParamsSetter, and zero shows the drawable
        // as is. For example, setIcon(id, 0) keeps the original icon colours.
        if (color != 0) {
            mIconView?.setImageDrawable(UiParamsSetter.applyTintColorOnDrawable(
                AppCompatResources.getDrawable(
                    context,
                    iconId
                ), color))
        } else {
            mIconView?.setImageDrawable(AppCompatResources.getDrawable(context, iconId))
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Title                                                                      //
    ////////////////////////////////////////////////////////////////////////////////

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // Dropping the custom title lets the plain text title appear, so the icon view is no
        // longer shown once a text title is set.
        setCustomTitle(null)
    }

    override fun setTitle(@StringRes titleId: Int) {
        // Goes through translate, so a translated string replaces the raw resource text when an
        // AbstractActivity is reachable.
        setTitle(translate(titleId))
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Message                                                                    //
    ////////////////////////////////////////////////////////////////////////////////

    fun setMessage(@StringRes msgId: Int) {
        setMessage(translate(msgId))
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Negative                                                                   //
    ////////////////////////////////////////////////////////////////////////////////

    fun setNegativeButton(text: String) {
        // The single-text overload always uses DismissClickListener, so tapping the button only
        // closes the dialog.
        setNegativeButton(text, DismissClickListener)
    }

    fun setNegativeButton(@StringRes textId: Int) {
        setNegativeButton(translate(textId))
    }

    fun setNegativeButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener?) {
        setNegativeButton(translate(textId), listener)
    }

    fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener?) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener)
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Neutral                                                                    //
    ////////////////////////////////////////////////////////////////////////////////

    fun setNeutralButton(@StringRes textId: Int, OnClickListener: DialogInterface.OnClickListener?) {
        setNeutralButton(translate(textId), OnClickListener)
    }

    fun setNeutralButton(text: CharSequence, listener: DialogInterface.OnClickListener?) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text, listener)
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Positive                                                                   //
    ////////////////////////////////////////////////////////////////////////////////

    fun setPositiveButton(@StringRes textId: Int, onClickListener: DialogInterface.OnClickListener?) {
        setPositiveButton(translate(textId), onClickListener)
    }

    fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener?) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener)
    }

    override fun show() {
        super.show()
        // Injection runs after super.show() and before the font and colour steps below, which are
        // the first uses of the injected fields.
        ApplicationParkeon.getRootComponent().inject(this)

        //We make sure font is updated dynamically.
        if (dynamicUiParamsManager.retrieveUiParams().fontFamily != "systemDefault") {
            if (dynamicUiParamsManager.retrieveUiParams() != null) {
                fontManager.getFont(dynamicUiParamsManager.retrieveUiParams().fontFamily, null, null, null, null, callback)
            }
        }
        // This runs after super.show() because AlertDialog creates its buttons only then, before
        // that getButton returns null. The ?.let also skips any button that was never configured.
        if (this.buttonTextColor != 0) {
            this.getButton(DialogInterface.BUTTON_POSITIVE)?.let { UiParamsSetter.applyTextColorOnButton(it, buttonTextColor) }
            this.getButton(DialogInterface.BUTTON_NEGATIVE)?.let { UiParamsSetter.applyTextColorOnButton(it, buttonTextColor) }
            this.getButton(DialogInterface.BUTTON_NEUTRAL)?.let { UiParamsSetter.applyTextColorOnButton(it, buttonTextColor) }
        }
    }

    /**
     * Stateless and shared by every Popup. It dismisses whichever dialog delivered the click.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
