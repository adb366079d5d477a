/*
 * Draws a circular duration picker: a FrameLayout that stacks a CircularSeekView, a draggable
 * ThumbImageView and one TextView per label placed around the ring. Dragging the thumb turns the
 * touch position into a progress value. setThumbProgressDegrees stores that value with its
 * direction from the center and requests a layout. onLayout then rebuilds flagged labels, reports
 * the value to the ProgressListener, and positions and rotates the thumb. Labels split maxProgress
 * into equal sectors whose midpoints form labelAngles, which snapping, stepping and interval
 * lookup all read, and most setters only store state that shows on the next layout pass.
 */
package group.flowbird.mpp.views.circleDurationPicker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import group.flowbird.mpp.R
import group.flowbird.mpp.utils.ApplicationUtils
import group.flowbird.mpp.utils.ResourcesUtils

import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Acts as the touch listener of its own thumb view, so onTouch receives the thumb's events but
 * works only from raw screen positions.
 */
class CircularProgressBar : FrameLayout, View.OnTouchListener {

    /**
     * Each constructor runs setUp, so the seek view, thumb and sound pool exist however the view
     * is created.
     */
    constructor(context: Context) : super(context) {
        setUp()
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setUp()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUp()
    }

    private fun setUp() {
        // Passes labelAngles to the seek view while it is still empty; layoutLabels fills it
        // later.
        circularSeekViewLazy.labelsProgressList = labelAngles
        // Adding the seek view
        addViewInLayout(circularSeekViewLazy, childCount, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // Adding the thumb view
        addThumbView()

        if (!isInEditMode) {
            // Getting the device size
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val deviceSize = Point()
            display.getSize(deviceSize)
        }

        // Initialise sound
        val sdkVersion = Build.VERSION.SDK_INT
        // Lollipop and later build the pool from AudioAttributes, while earlier versions use the
        // deprecated stream-type constructor; both allow five simultaneous streams.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            val attributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_GAME)
                .build()
            soundPool = SoundPool.Builder().setMaxStreams(5).setAudioAttributes(attributes).build()
        } else if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            @Suppress("DEPRECATION")
            soundPool = SoundPool(5, AudioManager.STREAM_MUSIC, 1)
        } else {
            val attributes = AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()
            soundPool = SoundPool.Builder().setMaxStreams(5).setAudioAttributes(attributes).build()
        }
    }

    companion object

    /**
     * Euclidean distance in screen pixels, used by onTouch for its law-of-cosines angle.
     */
    private fun distance(p0: PointF, p1: PointF): Double {
        val dx = p0.x - p1.x
        val dy = p0.y - p1.y
        return abs(sqrt(dx.toDouble().pow(2) + dy.toDouble().pow(2)))
    }

    interface ProgressListener {
        /**
         * This called in scrolling events
         *
         * @param value the current progress
         */
        fun onProgressChanged(value: Float)
    }

    /** The progress listener */
    private var progressListener: ProgressListener? = null

    fun setProgressListener(listener: ProgressListener) {
        this.progressListener = listener
    }

    /**
     * Sets the current progress
     */
    fun setProgress(progress: Float) {
        currentProgress = progress
        Log.d("CircularProgressBar", "progress $progress")
        // Converts progress units to degrees for the seek view: with maxProgress 720, progress 180
        // gives 90 degrees. currentProgress keeps the unconverted value, which snapToNearestLabel
        // compares against label angles.
        val degree = progress * 360f / maxProgress
        Log.d("CircularProgressBar", "degrees $degree")
        circularSeekViewLazy.setProgress(degree)
    }

    fun setSecondaryProgress(progress: Float) {
        // Same progress-to-degrees conversion as setProgress, without touching currentProgress.
        circularSeekViewLazy.setSecondaryProgress(progress * 360 / maxProgress)
    }
    /** The step angle in degrees that the thumb will move over */
    private var stepAngle = 0.0
    /** The maximum progress value */
    private var maxProgress = 360.0f
    /** The current progress value */
    private var currentProgress = 0f
    /** The last thumb progress sent to the listener */
    private var currentStep = 0f
    /** The number of free rank */
    private var numberOfFreeRanks = 0

    /**
     * One TextView per label, created in onLayout; hasNoStep and the colouring methods read it.
     */
    internal val labelViews = ArrayList<TextView>()

    /**
     * Midpoint of each label's sector in progress units, in ascending order, rebuilt by
     * layoutLabels.
     */
    internal val labelAngles = ArrayList<Float>()

    fun setMaxProgress(max: Int) {
        // Only stored here; label angles pick it up the next time layoutLabels runs, while
        // setProgress and the touch handler read it directly.
        maxProgress = max.toFloat()
    }

    fun setAnchorable(value: Boolean) {
        // Read only on ACTION_UP to decide whether releasing the thumb plays the wheel sound and
        // snaps to a label.
        anchorable = value
    }
    /** Needs an update of the label views on the next layout traversal */
    private var needsLabelRefresh = true

    /** Forfeit parking mode */
    private var forfeitMode = false

    /* SOUND */
    private var soundPool: SoundPool? = null
    /**
     * Add a thumb view to the seek view
     */
    private fun addThumbView() {
        // Creating the thumb view
        getThumbView().apply {
            // The thumb, not this layout, gets the touch listener, so drags start only on the
            // thumb; the padding is in pixels.
            setOnTouchListener(this@CircularProgressBar)
            setPadding(5, 5, 5, 5)
            addViewInLayout(getThumbView(), childCount, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * play soundpool loaded sound
     */
    private object PlayOnLoadListener : SoundPool.OnLoadCompleteListener {
        override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
            // Plays whichever sample just finished loading once, at full volume on both channels,
            // without looping.
            soundPool.play(sampleId, 1f, 1f, 0, 0, 1f)
        }
    }

    internal fun playWheelSound() {
        // Each call loads the wheel sound again, and playback happens asynchronously in
        // PlayOnLoadListener once loading completes; nothing plays while the pool is null.
        soundPool?.setOnLoadCompleteListener(PlayOnLoadListener)
        soundPool?.load(context, R.raw.wheel, 1)
    }
    // Dimensions ----------------------------------------------------------------------------- //
    private var thumbX = 0f
    /**
     * With thumbX at 0, this direction points straight up from the center, the position of
     * progress 0.
     */
    private var thumbY = -1f
    /**
     * radius and the center fields are recomputed on every onLayout; centerX and centerY hold the
     * thumb's top-left when it is centered, not the view's center.
     */
    private var radius = 0f
    private var centerX:Float = 0f
    private var centerY = 0f

    private fun layoutLabels(labels: List<String>) {
        // Screen angles start on the positive x axis and grow clockwise because y points down, so
        // minus a quarter turn is the top, and adding half a sector centers label 0 in the first
        // sector. With 4 labels this is -45 degrees, 45 degrees clockwise from the top.
        val startAngle = (Math.PI / labels.size) - (Math.PI / 2)

        // Sector width in progress units: with maxProgress 360 and 4 labels it is 90.
        stepAngle = maxProgress.toDouble() / labels.size.toDouble()

        labelAngles.clear()

        // Labels sit 40dp outside the ring radius, so this needs radius from onLayout and
        // labelViews holding at least labels.size views.
        val labelPadding = ResourcesUtils.dpToPx(context, 40)

        val iPadding = labelPadding.toFloat()

        for (i in labels.indices) {
            val tv = labelViews[i]

            val label = labels[i]

            // The formatted label is converted to plain text and trimmed of leading and trailing
            // characters at or below a space.
            val trimmedLabel = ApplicationUtils.formatHtmlString(label).toString().trim { it <= ' ' }

            tv.text = trimmedLabel
            tv.textSize = labelTextSize.toFloat()
            tv.gravity = Gravity.CENTER

            tv.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

            // Calculate angle in radians
            val angleRadians = (startAngle + 2f * Math.PI / labels.size.toFloat() * i.toFloat())

            // Start at the angle 0
            // rotate the angle depending on the number of labels
            val left = ((radius + iPadding) * cos(angleRadians).toFloat() + this@CircularProgressBar.measuredWidth / 2f - tv.measuredWidth / 2f).roundToInt()
            // Subtracting half the measured size centers the text view on the point at radius plus
            // padding from the view's center.
            val top = ((radius + iPadding) * sin(angleRadians).toFloat() + this@CircularProgressBar.measuredHeight / 2f - tv.measuredHeight / 2f).roundToInt()

            // The right edge gets 10 extra pixels beyond the measured width.
            tv.layout(left, top, left + tv.measuredWidth + 10, top + tv.measuredHeight)

            // Sector midpoint: with maxProgress 360 and 4 labels the angles are 45, 135, 225 and
            // 315, matching where each label is drawn.
            val labelAngle = maxProgress / labels.size * i + stepAngle.toFloat() / 2f
            labelAngles.add(labelAngle)
        }
    }

    // Moves the thumb to the last label angle not above the current progress
    private fun snapToNearestLabel() {
        // Does nothing without label angles. Angles are scanned in ascending
        // order, and a progress below the first angle still snaps to the first.
        if (labelAngles.isEmpty()) return
        var nearestLabelAngle = labelAngles[0]

        for (la in labelAngles) {
            if (la > currentProgress) {
                break
            }
            nearestLabelAngle = la
        }

        setThumbProgressDegrees(nearestLabelAngle)
    }

    /**
     * Moves the progress by the given number of steps from the label nearest to the thumb
     * @param offsetInterval int Offset step in the labelAngles list
     */
    fun extendReduceBy(offsetInterval: Int) {
        if (labelAngles.isNullOrEmpty()) return
        // Picks the label angle closest to the thumb; sortedBy is stable, so on a tie the earlier
        // label wins. With angles 45, 135, 225, 315 and the thumb at 140, it picks 135.
        val nearBinding = labelAngles.sortedBy { angle -> abs(angle - getThumbProgressDegrees()) }[0]
        val indexSelected = labelAngles.indexOf(nearBinding) + offsetInterval
        // Clamped to the list: from 135, an offset of -1 gives 45, while an offset of 5 stops at
        // 315.
        val boundIndex = indexSelected.coerceIn(0, labelAngles.size-1)
        // setProgress records the label angle as currentProgress, so the following snap lands the
        // thumb exactly on that label.
        setProgress(labelAngles[boundIndex])
        snapToNearestLabel()
    }

    /**
     * Finds the interval reached by the current step
     * @return Int index of the current interval, -1 if none
     */
    fun getCurrentInterval(): Int {
        // Counts the leading label angles at or below currentStep and returns that count minus
        // one. With angles 45, 135, 225, 315, a step of 100 gives 0, 10 gives -1 and 400 gives 3;
        // an empty list gives -1. currentStep only changes in onLayout while a listener is set.
        val increment = labelAngles
        var indexSelection = 0
        var progressReached = false
        while (increment.isNotEmpty()) {
            if (indexSelection < increment.size) {
                if (!progressReached) {
                    progressReached = if (currentStep < increment[indexSelection]) {
                        true
                    } else {
                        indexSelection++
                        false
                    }
                } else {
                    break
                }
            } else {
                break
            }
        }
        return indexSelection - 1
    }

    private var labels: List<String>? = null

    fun setLabels(labels: List<String>) {
        this.labels = labels
        // The new labels take effect on the next onLayout, which recreates the text views if their
        // count changed.
        needsLabelRefresh = true
    }

    /** True if dropping thumb will anchor it to its nearest valid state */
    private var anchorable = false

    // Styling -------------------------------------------------------------------------------- //
    private var freeColor = 0
    private var fpsColor = 0
    private var labelTextSize = 0
    /**
     * Null until setLightWeight first runs, so that first call always counts as a change.
     */
    private var lightWeight: Boolean? = null

    fun setColorScheme (
        thumbColor: Int = 0,
        thumbStrokeColor: Int? = null,
        progressPrimaryColor: Int = 0,
        progressBackgroundColor: Int = 0,
        progressFreeColor: Int? = null,
        fpsColor: Int? = null,
        centerBackgroundColor: Int = 0,
        innerDecorColor: Int = 0,
        isLightWeight: Boolean = false
    ) {
        // Labels inside the free ranks take the free colour, with a resource default when none is
        // given.
        this.freeColor = progressFreeColor ?: ContextCompat.getColor(context, R.color.freeTimeProgress)
        labelViews.forEachIndexed { index, textView ->
            if (index < numberOfFreeRanks) textView.setTextColor(this.freeColor)
        }

        this.fpsColor = fpsColor ?: ContextCompat.getColor(context, R.color.fps)
        val lastIndex = labelViews.size - 1
        // Only the last label gets the fps colour, and only in forfeit mode when it is not a free
        // rank.
        labelViews.forEachIndexed { index, textView ->
            if (index >= numberOfFreeRanks && forfeitMode && index == lastIndex) {
                textView.setTextColor(this.fpsColor)
            }
        }

        circularSeekViewLazy.apply {
            // The seek view gets the nullable free and fps colours as passed, not the resolved
            // defaults used for the labels.
            setColorScheme(
                progressPrimaryColor = progressPrimaryColor,
                progressBackgroundColor = progressBackgroundColor,
                progressFreeColor = progressFreeColor,
                fpsColor = fpsColor,
                centerBackgroundColor = centerBackgroundColor,
                innerDecorColor = innerDecorColor
            )
        }
        // setLightWeight may replace the thumb view, so the thumb colour is applied after it;
        // otherwise it would land on a discarded view.
        setLightWeight(isLightWeight)

        getThumbView().setColor(
            color = thumbColor,
            strokeColor = thumbStrokeColor
        )
    }

    // Getters & setters ---------------------------------------------------------------------- //
    fun getThumbProgressDegrees(): Float {
        // In progress units as given to setThumbProgressDegrees, which are geometric degrees only
        // when maxProgress is 360.
        return thumbDegrees
    }

    fun hasNoStep(): Boolean {
        // Stays true until onLayout has created label views, even after labels were set.
        return labelViews.isEmpty()
    }

    fun isItForfeitMode(): Boolean {
        return forfeitMode
    }

    fun setItForfeitMode(value:Boolean) {
        forfeitMode = value
        // Label colours are not updated here; setColorScheme and updateTextViewsColor read
        // forfeitMode when they run.
        circularSeekViewLazy.isItForfaitWarningMode = value
    }

    private val circularSeekViewLazy: CircularSeekView by lazy {
        CircularSeekView(context)
    }

    fun getCircularSeekView():CircularSeekView {
        return circularSeekViewLazy
    }

    private fun getThumbView():ThumbImageView {
        // Built lazily with the current lightWeight; setLightWeight clears the field so the next
        // call builds a thumb in the new style.
        if (thumbView == null) {
            thumbView = ThumbImageView(context,lightWeight)
        }
        return thumbView!!
    }
    private var thumbView:ThumbImageView? = null

    fun setThumbColor(color: Int) {
        getThumbView().setColor(color, null)
    }

    private val logTag = "Thumb Move"

    fun setLightWeight(value: Boolean) {
        if (lightWeight != value) {
            lightWeight = value
            circularSeekViewLazy.apply {
                outerRaysLength = if(lightWeight == true) 22 else 12
                setLightWeight(lightWeight == true)
            }

            // Swaps in a thumb built with the new style, appended as the last child. Labels are
            // re-laid out at once only when their views already match the label list; otherwise
            // onLayout rebuilds them.
            removeView(thumbView)
            thumbView = null
            addThumbView()
            if (labels != null && labelViews.size == labels!!.size) {
                layoutLabels(labels!!)
            }
        }
    }

    fun setNumberOfFreeRanks(value:Int) {
        numberOfFreeRanks = value
        // Kept here for label colouring and also passed to the seek view for its drawing.
        circularSeekViewLazy.numberOfFreeRanks = value
    }

    fun setLabelTextSize(value: Int) {
        labelTextSize = value
        // Applied to the text views by layoutLabels during the next refresh.
        needsLabelRefresh = true
    }

    // Overrides ------------------------------------------------------------------------------ //
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Apply size and position for child views
        circularSeekViewLazy.apply {
            // The seek view is measured to exactly this view's size, so it covers the whole
            // layout.
            measure(
                ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(this@CircularProgressBar.measuredWidth, MeasureSpec.EXACTLY), 0, this@CircularProgressBar.measuredWidth),
                ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(this@CircularProgressBar.measuredHeight, MeasureSpec.EXACTLY), 0, this@CircularProgressBar.measuredHeight))
        }
        getThumbView().measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        // Ring radius fits the smaller side, inset by the seek view's margin: 600 by 400 pixels
        // with a margin of 20 gives 180.
        radius = (minOf(measuredWidth, measuredHeight) / 2f) - circularSeekViewLazy.fixedCircleMargin
        // Subtracting the thumb size makes adding a point on the circle later center the thumb on
        // that point.
        centerX = (measuredWidth - getThumbView().measuredWidth) / 2F
        centerY = (measuredHeight - getThumbView().measuredHeight) / 2F

        // Adding the labels when a refresh is needed
        if (needsLabelRefresh && labels != null) {
            val labels = this.labels!!
            if (labels.isNotEmpty()) {
                // If the amount of labels have changed, destroy and re-create them
                if (labels.size != labelViews.size) {
                    // Removing old labels
                    for (lv in labelViews) {
                        removeViewInLayout(lv)
                    }
                    labelViews.clear()
                    labelAngles.clear()
                    for (i in labels.indices) {
                        val tv = TextView(context).apply {
                            val paddingPx = if (lightWeight == true) ResourcesUtils.dpToPx(context, 2) else ResourcesUtils.dpToPx(context, 7)
                            setPadding(paddingPx, paddingPx, paddingPx, paddingPx)

                            val outValue = TypedValue()
                            // Borderless ripple background from Lollipop on, the bounded
                            // selectable background before it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
                            } else {
                                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                            }
                            setBackgroundResource(outValue.resourceId)
                            isClickable = true
                            isFocusable = true
                            setOnClickListener(LabelClickListener(this@CircularProgressBar))
                        }
                        labelViews.add(tv)
                        // Index i + 2 places each label after the seek view and the thumb while
                        // those are the first two children.
                        addViewInLayout(tv, i + 2, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                    }
                }

                layoutLabels(labels)
            }

            // Cleared only after a non-null label list was handled; with null labels the flag
            // stays set.
            needsLabelRefresh = false
        }

        // Sending the thumb progress to the listener
        progressListener?.apply {
            // Every layout pass, not only a drag, reports thumbDegrees; currentStep is updated
            // only when a listener is set.
            currentStep = thumbDegrees
            this.onProgressChanged(currentStep)
        }

        // Applying the thumb position
        val dX = thumbX
        val dY = thumbY

        // Recovers the screen angle of the stored direction. For top-right, dX 0.707 and dY -0.707
        // give atan(1) plus a quarter turn, 3π/4; the branch below adds π, giving 7π/4, the same
        // as -π/4.
        val alpha = atan((dX / -dY).toDouble()) + Math.PI/2

        // Move the coordinates to other triangle
        var angle = if (dX <= 0 && dY <= 0) {
            alpha - Math.PI
        } else if (dX >= 0 && -dY >= 0) {
            alpha + Math.PI
        } else {
            alpha
        }

        // A direction exactly level with the center gives an infinite ratio and lands half a turn
        // off, which this undoes: the right side goes from π to 0.
        if (dY == 0f) {
            angle -= Math.PI
        }

        // The thumb image is rotated by the direction angle minus a quarter turn.
        getThumbView().radiansImageRotatingAngle = angle-Math.PI/2

        getThumbView().invalidate()

        // Aligning the seek drawing

        circularSeekViewLazy.layout(0, 0, measuredWidth, measuredHeight)

        // Aligning the thumb view on the seek view.
        val radiusToDraw = radius - circularSeekViewLazy.strokeWidth/2f

        // Finding the position of the left point on the seek view.
        val left = (centerX + radiusToDraw * cos(angle).toFloat()).toInt()
        val top = (centerY + radiusToDraw * sin(angle).toFloat()).toInt()
        val right = (centerX + radiusToDraw * cos(angle).toFloat() + getThumbView().measuredWidth).toInt()
        val bottom = (centerY + radiusToDraw * sin(angle).toFloat() + getThumbView().measuredHeight).toInt()
        // The thumb keeps its measured size, with its middle on the center line of the ring stroke
        // (radius minus half the stroke width) at the recovered angle.
        getThumbView().layout(left, top, right, bottom)
    }

    /**
     * Set thumb progress to desired value in point unit.
     * @param thumbProgressPoint
     */
    fun setThumbProgressDegrees(thumbProgressPoint: Float) {
        thumbDegrees = thumbProgressPoint
        // Progress units become radians with 0 at the top, growing clockwise on screen: with
        // maxProgress 720, 180 gives 90 degrees and then 0 radians, the right side.
        // currentProgress is not changed here.
        val angleRadians = thumbProgressPoint.toDouble() * 360.0 / maxProgress * Math.PI / 180 - Math.PI / 2
        // Only the direction from the center is used when laying out the thumb
        thumbX = cos(angleRadians).toFloat()
        thumbY = sin(angleRadians).toFloat()
        // onLayout turns the stored direction back into an angle and places the thumb.
        requestLayout()
    }

    private var thumbDegrees = 0F

    /**
     * Update the textview color depending on the current position
     * @param activeInterval int position of active interval
     * @param selectedColor color
     */
    fun updateTextViewsColor(activeInterval: Int, selectedColor:Int) {
        // Example: 5 labels, 1 free rank and activeInterval 3 give label 0 the free colour, labels
        // 1 and 2 the selected colour, and labels 3 and 4 gray. In forfeit mode the last label
        // takes the fps colour instead when it is below activeInterval.
        val lastIndex = labelViews.size - 1
        labelViews.forEachIndexed { index, textView ->
            if (index < numberOfFreeRanks) {
                textView.setTextColor(this.freeColor)
            } else if (index < activeInterval) {
                if (forfeitMode && index == lastIndex) {
                    textView.setTextColor(this.fpsColor)
                } else {
                    textView.setTextColor(selectedColor)
                }
            } else {
                textView.setTextColor(Color.GRAY)
            }
        }
    }

    /**
     * Capture touch to move the thumb, and anchor it to a label on release if anchorable
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {

            MotionEvent.ACTION_MOVE -> {
                // Raw coordinates are screen positions, so the center is also taken in screen
                // space from this view's global visible rectangle.
                val yTouchGlobal = event.rawY
                val xTouchGlobal = event.rawX
                val globalVisibleRect = Rect().apply {
                    getGlobalVisibleRect(this)
                }
                val x = globalVisibleRect.left
                val y = globalVisibleRect.top

                val centerXGlobal = x + (this@CircularProgressBar.measuredWidth / 2f)
                // This local centerY is in screen space and shadows the field of the same name.
                val centerY = y + (this@CircularProgressBar.measuredHeight / 2f)

                val topCenterGlobal = PointF(centerXGlobal, centerY - radius)
                val centerGlobal = PointF(centerXGlobal, centerY)
                val touchPointGlobal = PointF(xTouchGlobal, yTouchGlobal)

                val distGlobal = distance(centerGlobal, topCenterGlobal)
                val distTouchGlobal = distance(centerGlobal, touchPointGlobal)
                val distTopGlobalToTouch = distance(topCenterGlobal, touchPointGlobal)
                // Law of cosines for the angle at the center between the ring's top and the touch
                // point; acos returns 0 to π whichever side the touch is on.
                var cosG = (distGlobal.pow(2) + distTouchGlobal.pow(2) - distTopGlobalToTouch.pow(2)) / (2 * distGlobal * distTouchGlobal)
                cosG = acos(cosG)
                // Scaled from degrees into progress units: with maxProgress 720, 90 degrees
                // becomes 180.
                var radianToDegrees = Math.toDegrees(cosG).toFloat() * maxProgress / 360f

                // Touches at or left of the center are mirrored so the range covers the full
                // circle: with maxProgress 360, a touch straight left of center gives 90 from acos
                // and becomes 270.
                if (xTouchGlobal <= centerXGlobal) {
                    radianToDegrees = maxProgress - radianToDegrees
                }

                Log.d(logTag, "xTouchGlobal $xTouchGlobal / yTouchGlobal $yTouchGlobal \n" +
                        "thumbProgressDegrees $radianToDegrees centerXGlobal $centerXGlobal centerY $centerY")
                setThumbProgressDegrees(radianToDegrees)
            }

            MotionEvent.ACTION_UP ->
                if (anchorable) {
                    // The sound load starts before the snap, which compares label angles with
                    // currentProgress, the value last given to setProgress.
                    playWheelSound()
                    snapToNearestLabel()
                }
        }

        // Every event is consumed, so the thumb keeps receiving the rest of the gesture.
        return true
    }

}
