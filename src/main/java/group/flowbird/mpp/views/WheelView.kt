package group.flowbird.mpp.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A vertical picker: the items scroll in a column and the one in the middle is selected. [offset]
 * items are shown above and below it, so the view is (2 * offset + 1) rows high. Scrolling stops
 * on a whole row, and the listener then hears the selected item.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    /**
     * Told the index and the item each time the wheel stops on a new row.
     */
    abstract class OnWheelViewListener {
        open fun onSelected(selectedIndex: Int, item: WheelObject) {}
    }

    private val views = LinearLayout(context)
    private var items: List<WheelObject> = emptyList()
    private var offset = 1
    private var itemHeight = 0
    private var selectedIndex = 0
    private var listener: OnWheelViewListener? = null
    private var flinging = false

    init {
        isVerticalScrollBarEnabled = false
        views.orientation = LinearLayout.VERTICAL
        addView(views)
    }

    fun setOffset(offset: Int) {
        this.offset = offset
        refreshItems()
    }

    fun setItems(list: List<WheelObject>) {
        items = list
        refreshItems()
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    /**
     * Selects the item with the same value; nothing changes when the wheel has none.
     */
    fun setSeletion(item: WheelObject?) {
        val index = items.indexOfFirst { it.value == item?.value }
        if (index >= 0) {
            selectedIndex = index
            post { scrollTo(0, index * itemHeight) }
            refreshColors()
        }
    }

    fun getSeletedItem(): WheelObject? = items.getOrNull(selectedIndex)

    private fun refreshItems() {
        views.removeAllViews()
        // Empty rows before and after let the first and last items reach the middle.
        (List(offset) { "" } + items.map { it.string } + List(offset) { "" }).forEach { text ->
            views.addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                setSingleLine(true)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                gravity = Gravity.CENTER
                val padding = (15 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                this.text = text
            })
        }
        val first = views.getChildAt(0)
        if (first != null) {
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            itemHeight = first.measuredHeight
            layoutParams?.let {
                it.height = itemHeight * (offset * 2 + 1)
                layoutParams = it
            }
        }
        refreshColors()
    }

    private fun refreshColors() {
        for (i in 0 until views.childCount) {
            (views.getChildAt(i) as? TextView)?.let {
                val selected = i == selectedIndex + offset
                it.setTextColor(if (selected) Color.BLACK else Color.GRAY)
                it.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            }
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (itemHeight > 0) {
            val index = ((t + itemHeight / 2) / itemHeight).coerceIn(0, (items.size - 1).coerceAtLeast(0))
            if (index != selectedIndex) {
                selectedIndex = index
                refreshColors()
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        flinging = false
        val handled = super.onTouchEvent(ev)
        if ((ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) && !flinging) {
            post { snapToSelection() }
        }
        return handled
    }

    override fun fling(velocityY: Int) {
        // Slowed down so a fling moves a few rows, not the whole list.
        flinging = true
        super.fling(velocityY / 3)
        postDelayed({ snapToSelection() }, 300)
    }

    private fun snapToSelection() {
        if (itemHeight > 0) {
            smoothScrollTo(0, selectedIndex * itemHeight)
        }
        items.getOrNull(selectedIndex)?.let { listener?.onSelected(selectedIndex, it) }
    }
}
