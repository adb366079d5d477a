/*
 * Draws a circular duration indicator: a full gray track ring, with a round-capped arc over it
 * that covers progressCoefficient of the circle, shaded by a sweep gradient from
 * startProgressColor to endProgressColor and turned to start at the top. initAttributes sets up
 * both paints once, at construction. onMeasure forces a square size and then builds the shader,
 * the inset arc bounds and the start offset if they are missing. It rebuilds all three when the
 * size changes. onDraw only uses what onMeasure prepared, and it draws nothing before the bounds
 * exist.
 */
package group.flowbird.mpp.views.circleDurationViewer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.ResourcesUtils

class CircleDurationView : View {
    private val progressPaint = Paint()
    private val trackPaint = Paint()
    private var arcBounds: RectF? = null
    /**
     * Degrees the progress arc starts past the top; 0 means not yet computed, which is onMeasure's
     * cue to compute it.
     */
    private var progressOffset = 0f
    private var strokeWidth = 0f
    private var gradientColors = IntArray(0)
    /**
     * Fraction of the full circle that the progress arc sweeps, read on each draw; 0.9 gives 324
     * degrees.
     */
    var progressCoefficient = 0.9f
    var startProgressColor: Int = Color.WHITE
        set(value) {
            field = value
            // Refreshing the colors and dropping the shader makes the next onMeasure build a
            // gradient with the new value; the end color setter works the same way.
            context?.run {
                updateGradient()
                progressPaint.shader = null
                requestLayout()
            }
        }

    var endProgressColor: Int = Color.WHITE
        set(value) {
            field = value
            context?.run {
                updateGradient()
                progressPaint.shader = null
                requestLayout()
            }
        }

    private var trackColorRes = R.color.wheel_light_gray

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {

        // A missing or zero stroke width falls back to the default width
        strokeWidth =
            attrs?.run {
                context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.CircleDurationView,
                    0,
                    0
                ).getDimensionPixelSize(R.styleable.CircleDurationView_cdv_strokeWidth, 0)
                    .toFloat()
                    .takeIf { it != 0f }
            } ?: ResourcesUtils.dpToPx(context, DEFAULT_PAINT_WIDTH_DP).toFloat()
        progressPaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.STROKE
            it.strokeWidth = strokeWidth
            it.strokeCap = Paint.Cap.ROUND
        }
        trackPaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.STROKE
            it.strokeWidth = strokeWidth
            it.color = ResourcesCompat.getColor(resources, trackColorRes, null)
        }
        updateGradient()
    }

    private fun updateGradient() {
        gradientColors = intArrayOf(startProgressColor, endProgressColor)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val center = measuredWidth.toFloat() / 2
        canvas?.run {
            arcBounds?.let {
                drawArc(it, 0f, 360f, false, trackPaint)
            }
            arcBounds?.let {
                // Rotating by -90 degrees moves both the arc start and the gradient seam from the
                // right side to the top; the track, drawn before the rotation, is a full ring and
                // needs none.
                rotate(PROGRESS_OFFSET_DEGREES, center, center)
                drawArc(
                    it, progressOffset,
                    DEGREES_IN_CIRCLE * progressCoefficient, false, progressPaint
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        //perform the measuring as square
        val requestedDimension =
            if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)) heightMeasureSpec else widthMeasureSpec
        // Passing the smaller spec for both axes makes the view square, e.g. a 300 width spec and
        // a 200 height spec measure to 200 by 200.
        super.onMeasure(requestedDimension, requestedDimension)
        val fullDiameter = measuredHeight
        // A measure at another size drops the shader, bounds and offset, so they are set up below
        // for the new size.
        if (arcBounds?.right != fullDiameter - progressPaint.strokeWidth / 2) {
            progressPaint.shader = null
            arcBounds = null
            progressOffset = 0f
        }
        // Setup shader if missed
        if (progressPaint.shader == null) {
            val center = fullDiameter / 2f
            val sweepGradient =
                SweepGradient(center, center, gradientColors, floatArrayOf(0f, 1f))
            progressPaint.shader = sweepGradient
        }
        // Setup drawing bounds if missed
        if (arcBounds == null) {
            // Insetting by half the stroke keeps the stroke inside the view: a 200 px view with a
            // 10 px stroke gets bounds from 5,5 to 195,195, and that right edge of 195 is what the
            // size check above compares.
            val strokeInset = 0 + progressPaint.strokeWidth / 2
            val dimensionSquare = fullDiameter - strokeInset
            val bounds = RectF()
            bounds[strokeInset, strokeInset, dimensionSquare] =
                dimensionSquare
            arcBounds = bounds
        }
        // Calculate offset for start point
        if (progressOffset == 0f) {
            arcBounds?.let {
                // Converts half the stroke width to degrees of arc, so the round cap, which
                // reaches half a stroke past the arc end, starts at the top; a 190 px wide oval
                // with a 10 px stroke gives about 3 degrees.
                progressOffset =
                    strokeWidth / ((Math.PI * it.width()).toFloat() / DEGREES_IN_CIRCLE) / 2f
            }
        }
    }

    companion object {
        const val PROGRESS_OFFSET_DEGREES = -90f
        const val DEGREES_IN_CIRCLE = 360f
        const val DEFAULT_PAINT_WIDTH_DP = 5
    }
}
