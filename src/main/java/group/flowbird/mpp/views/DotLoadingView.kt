/*
 * Reads its paint colour from the injected DynamicUiParamsManager when built, asks for room for
 * DOT_COUNT dots, and draws them with the one at activeDot enlarged; a self-reposting runnable
 * advances activeDot every STEP_MILLIS from attach until detach.
 */
package group.flowbird.mpp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import javax.inject.Inject

/**
 * The progress indicator: a row of dots in the theme colour, one of them enlarged in turn while
 * the view is shown.
 */
class DotLoadingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotRadius = 6 * resources.displayMetrics.density
    private var activeDot = 0

    private val step = object : Runnable {
        override fun run() {
            activeDot = (activeDot + 1) % DOT_COUNT
            invalidate()
            postDelayed(this, STEP_MILLIS)
        }
    }

    init {
        // Injection has to come before the next line, since reading the lateinit field earlier
        // throws.
        ApplicationParkeon.getRootComponent().inject(this)
        paint.color = dynamicUiParamsManager.retrieveUiParams().themeColor
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // At density 2, dotRadius is 12 px, so the wish is 168 by 48 px; resolveSize lets the
        // parent's measure spec override it.
        val width = (dotRadius * 2 * (DOT_COUNT * 2 + 1)).toInt()
        val height = (dotRadius * 4).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Width 168 gives spacing 42 and centres at 42, 84 and 126; the active dot's radius is
        // then 18 px.
        val spacing = width / (DOT_COUNT + 1).toFloat()
        for (i in 0 until DOT_COUNT) {
            val radius = if (i == activeDot) dotRadius * 1.5f else dotRadius
            canvas.drawCircle(spacing * (i + 1), height / 2f, radius, paint)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postDelayed(step, STEP_MILLIS)
    }

    override fun onDetachedFromWindow() {
        // Removing the runnable ends the loop it keeps by reposting itself.
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DOT_COUNT = 3
        private const val STEP_MILLIS = 300L
    }
}
