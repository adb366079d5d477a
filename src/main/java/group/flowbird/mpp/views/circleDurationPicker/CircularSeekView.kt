/*
 * Draws a circular duration dial: a background ring, a progress arc split into a free-time segment
 * and a paid segment, an optional warning arc past the penultimate label, and tick rays at every
 * label angle. It also draws either short inner rays (dark mode) or a translucent shadow band with
 * rays (light mode). Labels and progress share one unit, degrees clockwise from the top, so a
 * label value is both an arc sweep and a ray angle. initPaints sets paint styles and decides which
 * mode-specific paints exist, and updatePaints applies colours, widths, margin and shadows. onDraw
 * recomputes all geometry from the measured size on every pass, and ray endpoints are cached by
 * angle until the size, stroke width or mode changes.
 */
package group.flowbird.mpp.views.circleDurationPicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.ResourcesUtils
import java.util.Hashtable
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class CircularSeekView(context: Context, attrs: AttributeSet?, defStyle: Int) :
        View(context, attrs, defStyle) {
    /**
     * Outer square of the dial, inset from the view by fixedCircleMargin and recomputed in every
     * onDraw.
     */
    val rect = RectF()
    /**
     * rect inset by half the stroke width on each side, so arcs stroked along it stay inside rect.
     */
    val progressRect = RectF()
    /**
     * Label angles in degrees, clockwise from the top, in ascending order as drawn; onDraw draws
     * nothing while this list is empty.
     */
    var labelsProgressList: List<Float> = listOf()

    /**
     * Count of leading labels treated as free time; the label at index numberOfFreeRanks - 1 is
     * where the free arc ends.
     */
    var numberOfFreeRanks = 0

    /**
     * Ratio of the screen's long side to its short side, divided by DEFAULT_SCREEN_PROP; for
     * example, 2160x1080 gives 2.0 / 1.6 = 1.25, which enlarges the margin on tall screens.
     */
    private val screenRatio by lazy {
        val metrics = resources.displayMetrics
        val isPrettyTight = max(metrics.widthPixels, metrics.heightPixels) / min(metrics.widthPixels, metrics.heightPixels).toFloat() / DEFAULT_SCREEN_PROP

        isPrettyTight
    }

    private var radius = 0F
    var strokeWidth = 0F

    private var progressPrimaryColor = 0
    private var progressBackgroundColor = 0
    /**
     * While null, the colour falls back to the resource colour until setColorScheme supplies one.
     */
    private var progressFreeColor: Int? = null
    private var fpsColor: Int? = null

    private var centerBackgroundColor = 0

    private var innerRaysPaint: Paint? = null
    private var innerDecorColor = 0

    /**
     * When set, progress beyond the penultimate label is drawn over in the fps colour, and rays
     * are coloured to match.
     */
    var isItForfaitWarningMode = false

    /**
     * Selects light mode (shadow band, shadow layers, 52dp margin) over dark mode (inner rays,
     * 56dp margin); change it only through setLightWeight so the paints are rebuilt.
     */
    private var lightWeight = false

    private var progress = 0F

    /**
     * Endpoints of the inner or shadow rays, keyed by label angle, with the end point under angle
     * + RAY_CACHE_END_KEY_DIF; only one of the two modes draws with it at a time.
     */
    private val pointsCache = Hashtable<Float, PointF>()
    /**
     * Endpoints of the outer tick rays, keyed the same way as pointsCache.
     */
    private val pointsCacheSecondary = Hashtable<Float, PointF>()

    private var shadowPaint: Paint? = null
    private var shadowStrokePaint: Paint? = null
    /**
     * initializing all paints
     */
    private fun initPaints() {
        // The caches are cleared because a mode switch changes the radii the cached rays were
        // computed with.
        pointsCacheSecondary.clear()
        pointsCache.clear()

        centerFillPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        progressArcPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
        }

        backgroundArcPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
        }

        fpsPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = fpsColor ?: ResourcesCompat.getColor(resources, R.color.fps, null)
            strokeWidth = this@CircularSeekView.strokeWidth
        }

        freeTimePaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
        }

        centerCirclePaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        outerCirclePaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = ResourcesUtils.dpToPx(context, 2).toFloat()
        }

        tickPaint.apply {
            isAntiAlias = true
            strokeWidth = ResourcesUtils.dpToPx(context, 1).toFloat()
        }

        // Light mode creates the shadow paints and drops innerRaysPaint, so drawInnerRays returns
        // early; dark mode does the reverse, so the shadow block in onDraw is skipped.
        if (lightWeight) {
            tickPaint.color = shadowColor
            innerRaysPaint?.reset()
            innerRaysPaint = null

            shadowPaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = ResourcesUtils.dpToPx(context, 20).toFloat()
                alpha = 25
                color = centerBackgroundColor
            }

            shadowStrokePaint = Paint().apply {
                isAntiAlias = true
                color = shadowColor
                strokeWidth = ResourcesUtils.dpToPx(context, 1).toFloat()
            }
        } else {
            tickPaint.color = darkWeightRayColor
            shadowPaint?.reset()
            shadowPaint = null

            shadowStrokePaint?.reset()
            shadowStrokePaint = null

            innerRaysPaint = Paint().apply {
                isAntiAlias = true
                color = progressBackgroundColor
                strokeWidth = ResourcesUtils.dpToPx(context, 1).toFloat()
            }
        }

        // Colours and widths are applied last, so they reflect the mode just chosen.
        updatePaints()
    }

    /**
     * updating paints colors
     */
    private fun updatePaints() {
        centerFillPaint.color = centerBackgroundColor

        progressArcPaint.apply {
            color = progressPrimaryColor
            strokeWidth = this@CircularSeekView.strokeWidth
        }

        backgroundArcPaint.apply {
            color = progressBackgroundColor
            strokeWidth = this@CircularSeekView.strokeWidth
        }

        fpsPaint.apply {
            color = fpsColor ?: ResourcesCompat.getColor(resources, R.color.fps, null)
            strokeWidth = this@CircularSeekView.strokeWidth
        }

        freeTimePaint.apply {
            color = progressFreeColor ?: ResourcesCompat.getColor(resources, R.color.freeTimeProgress, null)
            strokeWidth = this@CircularSeekView.strokeWidth
        }

        outerCirclePaint.apply {
            color = progressBackgroundColor
        }
        innerRaysPaint?.color = progressBackgroundColor

        centerCirclePaint.apply {
            color = centerBackgroundColor
        }

        // Shadow layers are set on three paints and drawn with a software layer; each setLayerType
        // call replaces the view's layer paint, so centerCirclePaint is the one kept.
        if (lightWeight) {
            circleMargin = ResourcesUtils.dpToPx(context, 52).toFloat()
            centerFillPaint.setShadowLayer(16f, 0f, 0f, shadowColor)
            setLayerType(LAYER_TYPE_SOFTWARE, centerFillPaint)
            outerCirclePaint.apply {
                setShadowLayer(8f, 0f, 0f, shadowColor)
            }
            setLayerType(LAYER_TYPE_SOFTWARE, outerCirclePaint)

            centerCirclePaint.apply {
                setShadowLayer(19f, 0f, 0f, shadowColor)
            }
            setLayerType(LAYER_TYPE_SOFTWARE, centerCirclePaint)

            shadowPaint?.apply {
                color = innerDecorColor
                alpha = 16
            }
        } else {
            circleMargin = ResourcesUtils.dpToPx(context, 56).toFloat()
        }
    }

    /**
     * draws a short ray for each label on the inner side of the progress circle, pointing to the center
     * @see INNER_RAYS_DP_SIZE
     */
    protected fun drawInnerRays(canvas: Canvas) {
        // Only dark mode has innerRaysPaint, so in light mode this draws nothing.
        val colorPaint = innerRaysPaint ?: return
        val innerCircleRadius = (progressRect.height() - strokeWidth) / 2
        // In dark mode the rays start inside the outer circle's stroke width, and they end
        // INNER_RAYS_DP_SIZE dp further toward the centre.
        val startRayLength = if (lightWeight) innerCircleRadius else innerCircleRadius - outerCirclePaint.strokeWidth
        val endRayDelta = ResourcesUtils.dpToPx(context, INNER_RAYS_DP_SIZE).toFloat()
        val endRayPoint = startRayLength - endRayDelta
        drawRays(canvas, rect.centerX(), rect.centerY(), startRayLength, endRayPoint, colorPaint, false, pointsCache)
    }

    /**
     * Draws one line per label from the inner length to the outer length along the label's angle.
     * When shouldSetColor is true, each ray is recoloured by rank, warning mode and progress
     * before it is drawn.
     */
    private fun drawRays(canvas: Canvas,
                         centerXFlex: Float,
                         centerFlex: Float,
                         outerRaysLenghtFlex: Float,
                         innerRaysLenghtFlex: Float,
                         paint: Paint, shouldSetColor: Boolean, pointsCache: Hashtable<Float, PointF>?) {
        labelsProgressList.forEachIndexed { position, value ->
            var computedPointEnd: PointF? = null
            // Cached points keep the center and lengths they were first computed with. They are
            // keyed by label angle only and cleared in initPaints, on resize and when the stroke
            // width changes.
            val twoDPoint: PointF = pointsCache?.get(value)
                    ?: run {
                        // Points are computed only on a cache miss; computedPointEnd carries the
                        // new end point so it is not looked up again.
                        val radiansAngle = Math.toRadians(value.toDouble())
                        val angleCos = cos(radiansAngle)
                        val angleSin = sin(radiansAngle)
                        val twoDPointStart = computePoint(innerRaysLenghtFlex,
                                centerXFlex,
                                centerFlex,
                                angleCos,
                                angleSin)
                        val twoDPointEnd = computePoint(outerRaysLenghtFlex,
                                centerXFlex,
                                centerFlex,
                                angleCos,
                                angleSin)

                        pointsCache?.put(value, twoDPointStart)
                        // The end point is keyed at value + 0.1, so for label 30 the start is
                        // stored under 30 and the end under 30.1; two labels 0.1 apart would share
                        // a key.
                        pointsCache?.put(value + RAY_CACHE_END_KEY_DIF, twoDPointEnd)

                        computedPointEnd = twoDPointEnd
                        twoDPointStart
                    }

            // the end point is cached under the start key shifted by RAY_CACHE_END_KEY_DIF
            val twoDPointEnd = computedPointEnd
                    ?: pointsCache?.get(value + RAY_CACHE_END_KEY_DIF)
                    ?: twoDPoint

            if (shouldSetColor) {
                // The order matters: free ranks win first, then the warning colour once progress
                // passes the penultimate label, then primary for labels reached, else grey. For
                // example, with labels [30, 60, 90], one free rank and progress 70 in warning
                // mode, ray 0 is free and rays 1 and 2 use the fps colour.
                when {
                    position < numberOfFreeRanks -> paint.color = progressFreeColor
                            ?: ResourcesCompat.getColor(context.resources, R.color.freeTimeProgress, null)
                    isItForfaitWarningMode && penultimateLabel?.let { progress > it } == true -> paint.color = fpsColor
                            ?: progressPrimaryColor
                    labelsProgressList[position] <= progress -> paint.color = progressPrimaryColor
                    else -> paint.color = rayDefaultColor
                }
            }

            canvas.drawLine(twoDPoint.x, twoDPoint.y, twoDPointEnd.x, twoDPointEnd.y, paint)
        }
    }

    @Suppress("SameParameterValue")
    private fun computePoint(outerRaysLength: Float, centerX: Float, centerY: Float, angleCos: Double,
                             angleSin: Double): PointF {
        // Angle 0 maps to straight up, (cx, cy - length), and 90 maps to (cx + length, cy), so
        // angles run clockwise from the top, matching arcs that start at START_DEGREE_POINT.
        val twoDStartMapPoint = PointF((centerX + outerRaysLength * angleSin).toFloat(),
                (centerY - outerRaysLength * angleCos).toFloat())

        return twoDStartMapPoint
    }

    /**
     * Margin in pixels between the view edge and the dial, scaled by the screen aspect ratio.
     */
    val fixedCircleMargin: Float get() = circleMargin * screenRatio

    /**
     * Side length of the largest square that fits inside the inner circle, which is diameter / 2 *
     * sqrt(2). For example, an inner diameter of 200 gives about 141.
     */
    val maxInsideCircleContentSize
        get() = run {
            // The diameter is reduced by the stroke width and outer circle stroke, then by the
            // shadow band plus 16dp in light mode, or by the inner ray length in dark mode.
            var inserHeight = rect.height() - strokeWidth - outerCirclePaint.strokeWidth
            if (lightWeight) {
                shadowPaint?.let {
                    val shadowDpMargin = ResourcesUtils.dpToPx(context, 16).toFloat()
                    val shadowSize = it.strokeWidth + shadowDpMargin
                    inserHeight -= shadowSize
                }
            } else {
                inserHeight -= ResourcesUtils.dpToPx(context, INNER_RAYS_DP_SIZE).toFloat()
            }

            inserHeight / 2 * sqrt(2.0).toFloat()
        }

    /**
     * Length in dp that tick rays extend outward past radius.
     */
    var outerRaysLength = 0
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = measuredWidth
        val height = measuredHeight

        val centerX = width / 2f
        val centerY = height / 2f
        // The dial fits the shorter side. For example, a 600x800 view with a 50px margin gives
        // rect from (50, 150) to (550, 650) and a radius of 250.
        val circleRadius = min(height, width) / 2f

        val margin = fixedCircleMargin

        val top = centerY - (circleRadius) + margin
        val bottom = centerY + (circleRadius) - margin
        val start = centerX - (circleRadius) + margin
        val end = centerX + (circleRadius) - margin

        rect.set(start, top, end, bottom)
        progressRect.set(
                rect.left + strokeWidth / 2f,
                rect.top + strokeWidth / 2f,
                rect.right - strokeWidth / 2f,
                rect.bottom - strokeWidth / 2f
        )
        radius = rect.height() / 2

        if (labelsProgressList.isNotEmpty()) {

            val projectedCirclerRadius = (radius - strokeWidth)
            // The float remainder checks whether the stroke or radius is an exact even number; if
            // so, the fill shrinks and the outer circle grows by 0.6px.
            val roundedRatio = if (strokeWidth % 2 == 0F || radius % 2 == 0F) 0.6f else 0f

            canvas.drawCircle(
                    rect.centerX(),
                    rect.centerY(),
                    projectedCirclerRadius - roundedRatio,
                    centerFillPaint
            )

            canvas.drawArc(
                    progressRect, START_DEGREE_POINT, 360F, false, backgroundArcPaint
            )

            // The paid arc starts where the free arc ends. For example, with labels [30, 60, 90]
            // and two free ranks, the free end is 60: at progress 45 the free arc sweeps 45 and
            // the paid arc sweeps 0, and at progress 100 the free arc sweeps 60 and the paid arc
            // sweeps 40 starting from -30.
            var freeRankProgress = 0F
            if (numberOfFreeRanks != 0) {
                val rankIndex = numberOfFreeRanks - 1
                val freeRankEndProgress = labelsProgressList[rankIndex]
                freeRankProgress = freeRankEndProgress
                if (progress < freeRankEndProgress) {
                    canvas.drawArc(
                            progressRect, START_DEGREE_POINT, progress, false, freeTimePaint
                    )
                } else {
                    canvas.drawArc(
                            progressRect, START_DEGREE_POINT, freeRankEndProgress, false, freeTimePaint
                    )
                }
            }

            // The sweep is clamped at 0 so progress inside the free range draws no paid arc, and
            // it is rounded to whole degrees.
            canvas.drawArc(
                    progressRect, START_DEGREE_POINT + freeRankProgress, max(0F, progress - freeRankProgress).roundToInt()
                .toFloat(),
                    false, progressArcPaint
            )

            if (isItForfaitWarningMode) {
                val preLast = penultimateLabel
                if (preLast != null && progress > preLast) {
                    // The warning arc starts at the penultimate label converted to canvas degrees
                    // (label - 90). For example, with penultimate 60 and progress 75, it starts at
                    // -30 and sweeps 15 degrees.
                    canvas.drawArc(
                            progressRect, preLast - 90, progress - preLast, false, fpsPaint
                    )
                }
            }

            val outerCircleRadius = radius - strokeWidth + roundedRatio

            canvas.drawCircle(rect.centerX(), rect.centerY(), outerCircleRadius, outerCirclePaint)

            // Tick rays run outward from the ring's outer edge at radius and are coloured per
            // label in drawRays.
            drawRays(canvas,
                    rect.centerX(),
                    rect.centerY(),
                    outerRaysLenghtFlex = radius + ResourcesUtils.dpToPx(context, outerRaysLength).toFloat(),
                    innerRaysLenghtFlex = radius,
                    tickPaint,
                    true,
                    pointsCacheSecondary)

            // light theme below
            if (lightWeight) shadowPaint?.let { shadowPaint ->
                val shadowOuterRadius = radius - strokeWidth - outerCirclePaint.strokeWidth - (shadowPaint.strokeWidth) / 2


                val colorMaxOffset =
                        (shadowPaint.strokeWidth - outerCirclePaint.strokeWidth) /
                                2

                canvas.drawCircle(rect.centerX(), rect.centerY(), shadowOuterRadius, shadowPaint)

                val shadowInnerRadius = shadowPaint.strokeWidth?.div(2)?.plus(shadowOuterRadius)
                        ?: shadowOuterRadius

                // Shares pointsCache with drawInnerRays, which is safe because the two are never
                // drawn in the same mode.
                drawRays(canvas, rect.centerX(), rect.centerY(), shadowInnerRadius, shadowOuterRadius - colorMaxOffset, shadowStrokePaint!!, false, pointsCache)
            }

            // shadowPaint exists only in light mode, so only there does the centre circle shrink
            // by the band width.
            val shadowStrokeOffset = if (shadowPaint != null) shadowPaint?.strokeWidth ?: 0F else 0F
            val centerCircleRadius = radius - strokeWidth - outerCirclePaint.strokeWidth - shadowStrokeOffset
            canvas.drawCircle(
            rect.centerX(), rect.centerY(), centerCircleRadius, centerCirclePaint
            )

            if (!lightWeight) drawInnerRays(canvas)
        }

    }


    private val backgroundArcPaint = Paint()
    private val progressArcPaint = Paint()
    private val fpsPaint = Paint()
    private val centerCirclePaint = Paint()
    private val freeTimePaint = Paint()
    private val outerCirclePaint = Paint()
    /**
     * The only paint declared with var.
     */
    private var centerFillPaint = Paint()
    private val tickPaint = Paint()


    /**
     * Overwritten by updatePaints with 52dp or 56dp depending on mode.
     */
    var circleMargin = 0f

    /**
     * Runs after the paint fields above are initialised, so initPaints can configure them; colours
     * stay 0 until setColorScheme is called.
     */
    init {
        initPaints()
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun setLightWeight(isLightWeight: Boolean) {
        lightWeight = isLightWeight
        // Rebuilds all paints and clears both caches; it does not invalidate, so the change
        // appears at the next draw.
        initPaints()
    }

    /**
     * Progress is in degrees on the same scale as the labels, not a fraction.
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    /**
     * Colour parameters default to 0 and replace the current values on every call; fpsColor
     * changes only when it is non-null, but progressFreeColor is assigned even when null.
     */
    fun setColorScheme(
            progressPrimaryColor: Int = 0,
            progressBackgroundColor: Int = 0,
            progressFreeColor: Int? = null,
            fpsColor: Int? = null,
            centerBackgroundColor: Int = 0,
            innerDecorColor: Int = 0,
    ) {
        this.progressPrimaryColor = progressPrimaryColor
        this.progressBackgroundColor = progressBackgroundColor
        this.progressFreeColor = progressFreeColor
        this.innerDecorColor = innerDecorColor
        this.centerBackgroundColor = centerBackgroundColor

        if (progressFreeColor != null) {
            this.progressFreeColor = progressFreeColor
        }
        if (fpsColor != null) {
            this.fpsColor = fpsColor
        }

        updatePaints()
    }

    /**
     * The second-to-last label marks where warning mode begins; it is null when there are fewer
     * than two labels.
     */
    private val penultimateLabel: Float? get() = if (labelsProgressList.size >= 2) labelsProgressList[labelsProgressList.size - 2] else null

    fun setSecondaryProgress(progress: Float) {
        invalidate()
    }

    /**
     * Caches are cleared because ray lengths depend on the stroke width; without reDraw the paints
     * keep their old stroke width until the next updatePaints.
     */
    fun setProgressWidth(width: Float, reDraw: Boolean) {
        strokeWidth = width
        pointsCache.clear()
        pointsCacheSecondary.clear()
        if (reDraw) {
            updatePaints()
        }
    }

    /**
     * Cached endpoints hold absolute coordinates based on the old centre, so a resize must drop
     * them.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        pointsCache.clear()
        pointsCacheSecondary.clear()
    }

    companion object {
        const val DEFAULT_SCREEN_PROP = 1.6f

        val rayDefaultColor = Color.parseColor("#CBCDD4")
        /**
         * Offset added to a label angle to form the cache key for that ray's end point.
         */
        const val RAY_CACHE_END_KEY_DIF = .1F

        /**
         * Canvas angle 0 is at three o'clock, so -90 starts arcs at the top.
         */
        const val START_DEGREE_POINT = -90F

        const val INNER_RAYS_DP_SIZE = 5
        const val shadowColor = Color.LTGRAY
        private const val darkWeightRayColor = Color.GRAY
    }
}
