/*
 * Draws the round thumb of the circular duration picker in one of two styles, chosen once at
 * construction. The light style draws a stroked ring and a filled dot whose colours setColor can
 * change. The full style draws a white disc with an outline and a triangle arrow that turns by
 * radiansImageRotatingAngle. The arrow path is built in onMeasure, so the arrow appears only after
 * a measure pass.
 */
package group.flowbird.mpp.views.circleDurationPicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.view.View

import group.flowbird.mpp.utils.ResourcesUtils

class ThumbImageView @JvmOverloads constructor(context: Context, lightWeight: Boolean? = false) :
    View(context) {

    /**
     * Side of the square view in pixels; the measured size is always this, whatever the parent
     * asks.
     */
    private val size = ResourcesUtils.dpToPx(context, 40)
    private val strokeWidth = ResourcesUtils.dpToPx(context, 2)

    private var centerColor = Color.RED
    private var ringColor = Color.BLUE

    private val center: Float by lazy {
        (size / 2).toFloat()
    }
    private val centerRadius: Float by lazy {
        ResourcesUtils.dpToPx(context, 8).toFloat()
    }
    private val haloRadius: Float by lazy {
        centerRadius + ResourcesUtils.dpToPx(context, 2)
    }


    /**
     * Arrow heading in radians, read by onDraw, so a new value shows only after the view is
     * redrawn.
     */
    var radiansImageRotatingAngle = 0.0
    private val lightWeight = lightWeight ?: false
    private val outlinePaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val haloPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val arrowPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val leftVertex by lazy { Point() }
    private val rightVertex by lazy { Point() }
    private val topVertex by lazy { Point() }
    private val trianglePath by lazy { Path() }
    private val scaleMatrix by lazy { Matrix() }

    private val centerPaint: Paint by lazy { Paint() }
    private val ringPaint: Paint by lazy { Paint() }

    /**
     * Only the paints of the chosen style are set up here; the other style's paints keep their
     * defaults.
     */
    init {
        if (this.lightWeight) {
            initPaints()
        } else {
            //setup paints
            outlinePaint.color = Color.BLUE
            outlinePaint.style = Paint.Style.STROKE
            outlinePaint.strokeWidth = strokeWidth.toFloat()
            haloPaint.color = Color.WHITE
            haloPaint.style = Paint.Style.FILL
            arrowPaint.color = Color.BLUE
            arrowPaint.style = Paint.Style.FILL
        }
    }

    /**
     * The disc and the arrow shrink by the largest padding on any side, so they stay inside the
     * padded square.
     */
    private fun getMaxPadding() = Math.max(
        Math.max(paddingBottom, paddingTop),
        Math.max(paddingLeft, paddingRight)
    )

    private fun initPaints() {

        ringPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = ResourcesUtils.dpToPx(context, 10).toFloat()
            this.color = ringColor
        }

        centerPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            this.color = centerColor
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        if (lightWeight) {
            // The ring is a 10 dp stroke on a circle 2 dp larger than the dot, so it spreads past
            // the dot on both sides.
            canvas.drawCircle(center, center, haloRadius, ringPaint)
            canvas.drawCircle(center, center, centerRadius, centerPaint)
        } else {
            val degrees = Math.toDegrees(radiansImageRotatingAngle).toFloat()
            canvas.drawCircle(
                center, center, (size / 2 - getMaxPadding()).toFloat(),
                haloPaint
            )
            canvas.drawCircle(
                center, center, (size / 2 - getMaxPadding()).toFloat(),
                outlinePaint
            )
            // Turns the canvas about the centre so the arrow points along the heading;
            // canvas.restore() undoes it.
            canvas.rotate(degrees, center, center)
            canvas.drawPath(
                trianglePath,
                arrowPaint
            )
        }

        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(size, size)
        if (!lightWeight) {
            val triangleWidth = (size / 2 - getMaxPadding()) * 3
                .toDouble() / Math.sqrt(3.0)

            //centroid same as center
            topVertex.x = center.toInt()
            topVertex.y = (center + (size / 2 - getMaxPadding())).toInt()
            leftVertex.x = (center - triangleWidth / 2.toDouble()).toInt()
            // The vertex sits at centre + r on y and the base at centre + r − 1.5r = centre −
            // 0.5r, so the three vertices average to the centre.
            leftVertex.y =
                (topVertex.y - triangleWidth * Math.sqrt(3.0) / 2.toDouble()).toInt()
            rightVertex.x = (leftVertex.x + triangleWidth.toDouble())
                .toInt()
            rightVertex.y = leftVertex.y
            trianglePath.moveTo(leftVertex.x.toFloat(), leftVertex.y.toFloat())
            trianglePath.lineTo(rightVertex.x.toFloat(), rightVertex.y.toFloat())
            trianglePath.lineTo(topVertex.x.toFloat(), topVertex.y.toFloat())
            trianglePath.lineTo(leftVertex.x.toFloat(), leftVertex.y.toFloat())
            // Scaling by half about the centre keeps the centroid there and shrinks the triangle
            // to fit a circle of radius r/2.
            scaleMatrix.setScale(0.5f, 0.5f, center, center)
            trianglePath.transform(scaleMatrix)
        }
    }

    /**
     * In the light style the stroke colour is kept only when one is given. In the full style the
     * outline and the arrow take the colour, strokeColor is not used, and the disc stays white.
     */
    fun setColor(color: Int, strokeColor: Int? = null) {
        if (lightWeight) {
            centerColor = color
            centerPaint.color = centerColor
            strokeColor?.let{
                ringColor = strokeColor
                ringPaint.color = ringColor
            }
            // Sets the style and width of both paints again and gives them the stored colours.
            initPaints()
        } else {
            outlinePaint.color = color
            arrowPaint.color = color
        }
    }
}
