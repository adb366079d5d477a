/*
 * Draws a band of the given height under every child currently attached to the RecyclerView. Each
 * band starts below the child's bottom margin and spans the list's width inside its padding,
 * shifted by the extra offsets. It is drawn in onDraw, beneath the items, and the class does not
 * override getItemOffsets.
 */
package group.flowbird.mpp.utils

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a horizontal divider of the given height and color below each child.
 */
class RecyclerItemDecoration(
    val paddingLeft: Int = 0,
    val paddingRight: Int = 0,
    val height: Float,
    val color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { isAntiAlias = true }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + paddingLeft
        val right = parent.width - parent.paddingRight + paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // For example, a child bottom of 200 with bottomMargin 4 and height 2 fills y 204 to
            // 206.
            val top = (child.bottom + params.bottomMargin).toFloat()
            val bottom = top + height
            paint.color = color
            c.drawRect(left.toFloat(), top, right.toFloat(), bottom, paint)
        }
    }

}
