/*
 * Draws a horizontal divider, taken from the theme's list divider attribute, under each visible
 * RecyclerView row, with every row but the last inset from the left. getItemOffsets reserves space
 * below each item equal to the divider's intrinsic height. onDraw paints the divider into that
 * space by finding each child's decorated bottom edge. The drawable and one reusable bounds
 * rectangle are shared by every draw call.
 */
package group.flowbird.mpp.adapters

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import group.flowbird.mpp.utils.ResourcesUtils

import kotlin.math.roundToInt

class WhooshVerticalDividerItemDecoration(val context: Context) :
    RecyclerView.ItemDecoration() {

    private var divider: Drawable = context.obtainStyledAttributes(dividerAttrs).run {
        // When the theme gives no list divider, an empty container stands in so the rest of the
        // class never handles null.
        val divider = getDrawable(0) ?: DrawableContainer(/* empty container */)
        // The attribute array must be recycled once read, so the drawable is pulled out first and
        // returned afterwards.
        recycle()

        divider
    }
    private val bounds = Rect()

    private fun drawDivider(parent: RecyclerView, child: Int, left: Int, right: Int, c: Canvas) {
        val view = parent.getChildAt(child)

        parent.getDecoratedBoundsWithMargins(view, bounds)
        // Adding translationY makes the divider follow a row while it is being animated.
        val bottom = bounds.bottom + view.translationY.roundToInt()
        // The divider's bottom matches the row's decorated bottom, so it fills the gap that
        // getItemOffsets reserved.
        val top = bottom - divider.intrinsicHeight

        divider.setBounds(left, top, right, bottom)
        divider.draw(c)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        parent.adapter
        // Every item gets a bottom offset of the divider's height; a 1px divider leaves 1px under
        // each row.
        outRect.set(0, 0, 0, divider.intrinsicHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null) return

        val count = parent.childCount
        if (count <= 0) return

        c.save()

        /* Determine where to draw the divider */
        val left: Int
        val right: Int
        // With clipToPadding the dividers span only the content area, and the canvas is clipped to
        // it; the save and restore around this block undo the clip.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(
                left, parent.paddingTop,
                right, parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        /* Inset dividers for all children but the last one */
        val separatorLeft = left + ResourcesUtils.dpToPx(context, 55)
        // With 4 children, indices 0 to 2 start 55dp in and index 3 is drawn full width by the
        // call below.
        for (i in 0 until count - 1) {
            drawDivider(parent, i, separatorLeft, right, c)
        }

        drawDivider(parent, count - 1, left, right, c)

        c.restore()
    }

    companion object {
        private val dividerAttrs: IntArray = intArrayOf(android.R.attr.listDivider)
    }
}
