/*
 * Drives a material bottom sheet inside a coordinator layout. It swaps content into the sheet,
 * shows a main action button in a separate container while the sheet is not hidden, and collapses
 * the sheet when touched content is dragged downward. The button appears only after
 * setMainButtonTitle has installed the sheet callback. A click forwards the map object stored by
 * setCurrentPos, and hiding the sheet clears it. A layout listener pads the sheet bottom by the
 * button container's height.
 */
package group.flowbird.mpp.helpers

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import group.flowbird.mpp.R
import group.flowbird.mpp.models.BaseGoogleMapObject
import group.flowbird.mpp.translation.model.MButton
import group.flowbird.mpp.utils.dpToPx
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import kotlin.math.abs

class BottomSheetHelper(context: Context, view: View, buttonCallback: OnMainButtonClickCallback? = null) {

    private val mainButtonCallback = buttonCallback
    /**
     * Inflated once with no parent, then moved in and out of buttonContainer on each state change.
     */
    private val sheetContent: View = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_main_button_layout, null,false)

    private val bottomSheetContainer: ViewGroup = view.findViewById(R.id.bottom_sheet_container)
    private val behavior: BottomSheetBehavior<ViewGroup> = BottomSheetBehavior.from(bottomSheetContainer)
    private val buttonContainer: FrameLayout? = view.findViewById(R.id.bottom_sheet_button_container)

    private val coordinatorLayout: CoordinatorLayout = view.findViewById(R.id.coordinator_layout)
    private var currentPos : BaseGoogleMapObject? = null

    init {
        ViewCompat.postOnAnimation(coordinatorLayout) {
            ViewCompat.postInvalidateOnAnimation(coordinatorLayout)
        }
    }

    fun setBottomSheetHideable(isHideable: Boolean) {
        behavior.isHideable = isHideable
    }

    fun setCurrentPos(pos: BaseGoogleMapObject) {
        currentPos = pos
    }

    fun setMainButtonTitle(title: String , buttonColor: Int? = null) {

        // The sheet is hidden before the callback below is installed, so this change does not add
        // the button.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        val button = sheetContent.findViewById<MButton>(R.id.button)
        button.text = title
        if (buttonColor != null) UiParamsSetter.applyColor(button, buttonColor)
        button.setOnClickListener {
            // With no stored object, a click does nothing.
            currentPos?.let {
                mainButtonCallback?.onButtonClick(it)
            }
        }

        // Captured once per call, so it reflects the callback and container present at this
        // moment.
        val hasButton = mainButtonCallback != null && buttonContainer != null
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {

                // Clearing first matters because sheetContent can have only one parent, and adding
                // it again while attached would throw.
                buttonContainer?.removeAllViews()
                when(newState) {
                    // Clearing the selection means a later click forwards nothing until
                    // setCurrentPos is called again.
                    BottomSheetBehavior.STATE_HIDDEN -> currentPos = null
                    else -> buttonContainer?.addView(sheetContent)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (hasButton && buttonContainer != null) {
                    val layoutParams = buttonContainer.layoutParams as RelativeLayout.LayoutParams?
                    if (layoutParams != null) {
                        // The slide offset runs from -1 (hidden) to 1 (expanded), and
                        // coerceAtMost(0) keeps the margin at zero or below. For example, height
                        // 120 at offset -0.5 gives a margin of -60, which pulls the button down
                        // with the sheet. The container's parent must supply RelativeLayout
                        // params, or the cast fails.
                        layoutParams.setMargins(0, 0, 0, ((buttonContainer.height * slideOffset).toInt().coerceAtMost(0)))
                        buttonContainer.layoutParams = layoutParams
                    }
                }
            }
        })

        buttonContainer?.let { it.viewTreeObserver.addOnGlobalLayoutListener(PaddingListener(it, this)) }
    }

    /**
     * A value of -1 means no down point has been recorded.
     */
    private var downX = -1f
    private var downY = -1f
    /**
     * Null means undecided, true means a vertical drag, and false means horizontal. It is reset on
     * ACTION_UP.
     */
    private var verticalDragDetected: Boolean? = null

    /**
     * Both coordinates go through dpToPx, and the difference of the converted values must reach
     * 32.
     */
    private fun isMovedEnough(resources: Resources, first: Int, second: Int): Boolean {
        val dpFirst = resources.dpToPx(first)
        val dpSecond = resources.dpToPx(second)
        val MOVE_THRESHOLD = 32f

        return abs(dpFirst - dpSecond) >= MOVE_THRESHOLD
    }

    /**
     * Always returns false, so the touched view still handles the event itself.
     */
    val tabItemsOnTouchListener = object : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    downX = -1f
                    downY = -1f
                    verticalDragDetected = null
                }
                MotionEvent.ACTION_MOVE -> {

                    // A move with no recorded down point is ignored.
                    if (downY < 0) {
                        return false
                    }

                    val x = event.x
                    val y = event.y

                    // Once vertical, the gesture stays vertical until release. A horizontal
                    // gesture still turns vertical once the vertical move reaches the threshold.
                    if (verticalDragDetected != true && !isMovedEnough(
                            context.resources,
                            downY.toInt(),
                            y.toInt()
                        )
                    ) {
                        // Not a vertical drag: a large enough horizontal move marks the gesture as horizontal
                        if (verticalDragDetected != false && !isMovedEnough(
                                context.resources,
                                downX.toInt(),
                                x.toInt()
                            )
                        ) {
                            return false
                        }
                        verticalDragDetected = false
                        return false
                    }
                    verticalDragDetected = true

                    // Only downward movement below the down point can collapse the sheet.
                    if (y <= downY) {
                        return false
                    }

                    if (v is RecyclerView) {
                        // A list collapses the sheet only when scrolled to its top. Otherwise the
                        // drag is left to scroll the list.
                        if (v.computeVerticalScrollOffset() == 0) {
                            setState(BottomSheetBehavior.STATE_COLLAPSED)
                        } else return false
                    } else {
                        setState(BottomSheetBehavior.STATE_COLLAPSED)
                    }
                }
            }
            return false
        }
    }

    fun setState(state: Int) {
        behavior.state = state
    }

    fun setViewToInsert(view: View) {
        bottomSheetContainer.removeAllViews()
        bottomSheetContainer.addView(view)
        // Collapsing fires onStateChanged, which shows the button if the callback is installed.
        setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    private class PaddingListener(private val layout: FrameLayout, private val helper: BottomSheetHelper) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The height is 0 until the container has been laid out.
            helper.bottomSheetContainer.setPadding(0, 0, 0, layout.height)
        }
    }

    /**
     * Receives the object stored by setCurrentPos when the main button is clicked.
     */
    interface OnMainButtonClickCallback {
        fun onButtonClick(currentPos: BaseGoogleMapObject)
    }
}
