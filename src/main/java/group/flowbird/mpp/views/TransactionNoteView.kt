/*
 * Inflates a row with a note text and an action label. The label reads the "add" title while the
 * note is empty and the "edit" title otherwise. An optional Observable<String> feeds values to
 * NoteSetterConsumer on the main thread. It is subscribed only while the view is attached and
 * disposed when the view is detached or the observable is replaced. Colours come from the injected
 * DynamicUiParamsManager, so injection must precede the colour setup in init.
 */
package group.flowbird.mpp.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.ResourcesUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class TransactionNoteView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var noteObservable: Observable<String>? = null
    private var subscription: Disposable? = null

    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    private var addTitle: CharSequence? = null
    private var editTitle: CharSequence? = null

    /**
     * These lazy lookups are first used in applyColorScheme, after the inflate in init, so the
     * cached result is the inflated view.
     */
    private val noteViewLazy = lazy { findViewById<TextView>(R.id.tvNote) }
    private val noteView by noteViewLazy
    private val actionViewLazy = lazy { findViewById<TextView>(R.id.tvNoteAction) }
    private val actionView by actionViewLazy

    init {
        // Injection must come first, because retrieveUiParams is called a few lines below.
        ApplicationParkeon.getRootComponent().inject(this)
        LayoutInflater.from(context).inflate(R.layout.transaction_note_view, this, true)
        val uiParams = dynamicUiParamsManager.retrieveUiParams()
        // The hint reuses the main text colour, and the action text and both icon tints use the
        // theme colour.
        applyColorScheme(textColor = uiParams.mainTextColor, hintColor = uiParams.mainTextColor, iconColor = uiParams.themeColor, actionColor = uiParams.themeColor)
    }

    fun applyColorScheme(@ColorInt textColor: Int, @ColorInt hintColor: Int, @ColorInt iconColor: Int, @ColorInt actionColor: Int){
        UiParamsSetter.applyTextColor(noteView, textColor)
        noteView.setHintTextColor(hintColor)
        UiParamsSetter.applyColorTintOnTextViewDrawables(noteView, iconColor)
        UiParamsSetter.applyTextColor(actionView, actionColor)
        UiParamsSetter.applyColorTintOnTextViewDrawables(actionView, actionColor)
    }

    fun getNote(): CharSequence = noteView.text

    /**
     * Calls the setters in this order. Setting the titles also refreshes the action label for the
     * current note.
     */
    fun init(noteObserver: Observable<String>?, hint: CharSequence?, titleAdd: CharSequence?, titleEdit: CharSequence?,
             actionClickListener: View.OnClickListener?) {
        setNoteObserver(noteObserver)
        setHint(hint)
        setActionTitles(titleAdd, titleEdit)
        setActionClickListener(actionClickListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        noteObservable?.let {
            // Work is subscribed on the computation scheduler but delivered on the main thread,
            // because NoteSetterConsumer receives values that end up on views.
            subscription = it.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(NoteSetterConsumer(this))
        }
    }

    override fun onDetachedFromWindow() {
        // Disposal here stops delivery once the view has left the window. Re-attaching creates a
        // new subscription from noteObservable.
        subscription?.dispose()
        subscription = null
        super.onDetachedFromWindow()
    }

    fun setActionClickListener(clickListener: View.OnClickListener?) {
        actionView.setOnClickListener(clickListener)
    }

    fun setActionTitles(titleAdd: CharSequence?, titleEdit: CharSequence?) {
        addTitle = titleAdd
        editTitle = titleEdit
        // Re-applies the current text so the action label switches to the new titles right away.
        setNote(noteView.text)
    }

    fun setHint(hint: CharSequence?) {
        noteView.hint = hint
    }

    fun setNote(note: CharSequence?) {
        noteView.text = note
        noteView.text?.let { text ->
            when {
                // Example: "" shows addTitle, and "Bay 4" shows editTitle.
                text.isEmpty() -> actionView.text = addTitle
                else -> actionView.text = editTitle
            }
        }
    }

    fun setNoteObserver(noteObserver: Observable<String>?) {
        // Replacing the observer drops the old subscription; the new observable is subscribed now if
        // attached, otherwise on the next attach.
        subscription?.dispose()
        subscription = null
        noteObservable = noteObserver
        if (isAttachedToWindow) {
            subscription = noteObserver?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.computation())
                ?.subscribe(NoteSetterConsumer(this))
        }
    }

    fun setStroked(isStroked: Boolean, @ColorInt strokeColor: Int = 0) {
        // A stroke is drawn only when both conditions hold. setStroked(true) with the default
        // colour 0 still gives a transparent, unstroked background.
        if (isStroked && strokeColor != 0) {
            val shape = GradientDrawable()
            shape.cornerRadius = ResourcesUtils.dpToPx(context, 12).toFloat()
            shape.setColor(Color.TRANSPARENT)
            // The stroke width is 1 raw pixel, while the corner radius is converted from 12 dp.
            shape.setStroke(1, strokeColor)
            background = shape
        } else {
            background = ColorDrawable(Color.TRANSPARENT)
        }
    }

    fun setTextSize(sizeInSP: Float) {
        // Both the note and the action label get the same size, in scaled pixels.
        noteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInSP)
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInSP)
    }

}
