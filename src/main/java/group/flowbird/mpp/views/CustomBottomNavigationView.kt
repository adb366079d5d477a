/*
 * Builds a horizontal bottom navigation bar of equal-width icon-and-label cells, filled from a
 * menu resource when constructed and from addItem calls afterwards. Each entry lives in items as a
 * pair of its Item data and its ItemLayout view, and every lookup by id or index, every visibility
 * change and all click handling search that one list. A click, direct or through selectItem, goes
 * to the registered listener, and the bar restyles cells only when the listener returns true.
 * Restyling toggles the icon's selected state for StateListDrawable icons and applies a color
 * filter otherwise, and it needs selectedColor and unselectedColor to be nonzero.
 */
package group.flowbird.mpp.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.NonNull
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.DrawableCompat
import group.flowbird.mpp.R
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.dpToPx

class CustomBottomNavigationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    interface OnItemClickListener {
        /**
         * Return true to accept the click and let the bar restyle the cells; false leaves every
         * cell's look unchanged.
         */
        fun onItemClicked(item: Item): Boolean
    }

    private var listener: OnItemClickListener? = null
    /**
     * Entries are added and removed together with their child views, so an index here matches the
     * cell's child position in the bar.
     */
    private val items: MutableList<Pair<Item, ItemLayout>> = mutableListOf()
    private var menu: Menu? = null
    /**
     * A value of 0 counts as unset: onSelectedChanged throws if either color is still 0. addItem
     * tints with the values current at call time, so set both colors before adding items.
     */
    var selectedColor = 0
    var unselectedColor = 0

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        minimumHeight = dpToPx(context.resources,56).toInt()

        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val padding = dpToPx(context.resources,4).toInt()
        setPadding(padding, padding, padding, padding)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 4f
        }

        val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.CustomBottomNavigationView, 0, 0)
        try {
            // Color attributes are read as raw ints with 0 as the default, so an XML layout
            // without these attributes leaves the bar unusable for selection until code assigns
            // both colors.
            selectedColor = typedArray.getInt(R.styleable.CustomBottomNavigationView_selectedColor, 0)
            unselectedColor = typedArray.getInt(R.styleable.CustomBottomNavigationView_unselectedColor, 0)
            // The menu is created before inflating, so when the resource id is 0 or missing, the
            // caught NotFoundException leaves an empty menu and the loop below adds no cells.
            menu = MenuBuilder(context)
            val menuId = typedArray.getResourceId(R.styleable.CustomBottomNavigationView_menu, 0)
            MenuInflater(context).inflate(menuId, menu)
        } catch (largeException: Resources.NotFoundException) {
            // no menu resource: the bar starts without menu items
        } finally {
            typedArray.recycle()
        }
        menu?.let {
            for (i in 0 until it.size()) {
                val menuItem = it.getItem(i)
                // Menu icons are used as they are, with no tint applied, unlike icons passed to
                // addItem.
                addItemView(menuItem.itemId, menuItem.icon, menuItem.title.toString(), true)
            }
        }
    }

    private fun addItemView(@IdRes id: Int, drawable: Drawable?, title: String?, isSelectable: Boolean) {
        // Adding an id that already exists drops the old cell, so the new one ends up at the end
        // of the bar rather than at the old position.
        items.firstOrNull() {
            it.first.id == id
        }?.let {
            removeView(it.second)
            items.remove(it)
        }

        // The drawable's type decides how selection is shown later: StateListDrawable icons switch
        // through the view's selected state, and any other icon is recolored with a filter.
        val newItem: Item = if(drawable is StateListDrawable) {
            StateItem(id, drawable, title, isSelectable)
        } else {
            DrawableItem(id, drawable, title, isSelectable)
        }

        val newItemLayout = ItemLayout(context)
        newItemLayout.setText(newItem.title)
        newItemLayout.setIcon(newItem.drawable)

        items.add(Pair(newItem, newItemLayout))

        addView(newItemLayout)
    }

    /**
     * With ids [a, b], a is tinted selectedColor and b unselectedColor, and they are combined into
     * one StateListDrawable. Any ids after the second are ignored. An empty array throws at index
     * 0.
     */
    fun addItem(@IdRes id: Int, @NonNull @DrawableRes drawableResIds: IntArray, title: String?, isSelectable: Boolean = true, tintNeeded: Boolean = true) {
        val drawable: Drawable? = if(drawableResIds.size > 1) {
            val selected = AppCompatResources.getDrawable(context, drawableResIds[0]).apply {
                this?.let {
                    if(tintNeeded) {
                        DrawableCompat.setTint(this, selectedColor)
                    }
                }
            }
            val unselected = AppCompatResources.getDrawable(context, drawableResIds[1]).apply {
                this?.let {
                    if(tintNeeded) {
                        DrawableCompat.setTint(this, unselectedColor)
                    }
                }
            }
            StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), selected)
                // The negated attribute matches every state without state_selected, so exactly one
                // of the two drawables is shown at any time.
                addState(intArrayOf(-android.R.attr.state_selected), unselected)
            }
        } else {
            // A single id gives a plain drawable, which later gets selected or unselected colors
            // through a color filter.
            AppCompatResources.getDrawable(context, drawableResIds[0])
        }
        addItemView(id, drawable, title, isSelectable)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        listener = onItemClickListener
    }


    fun getItemById(itemId: Int) = items.firstOrNull { it.first.id == itemId }

    @JvmName("getItemByIndex")
    fun getItemByIndex(index: Int) = try {
        items[index].first
    } catch (e: IndexOutOfBoundsException) {
        e.printStackTrace()
        null
    }

    /**
     * Selection goes through performClick, so the listener still decides. The item is returned
     * even if the listener rejects the click, and null comes back only for an unknown id.
     */
    fun selectItem(id: Int): Item? {
        items.firstOrNull() { it.first.id == id }?.let {
            it.second.performClick()
            return it.first
        }
        return null
    }

    fun selectItemWithIndex(index: Int): Item? {
        return try {
            val item = items[index].first
            selectItem(item.id)
            item
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            null
        }
    }

    fun setItemVisibilityWithId(@IdRes itemId: Int, visibility: Int) {
        items.firstOrNull{ it.first.id == itemId }?.second?.visibility = visibility
    }

    /**
     * An index out of range is logged and otherwise ignored.
     */
    fun setItemVisibilityWithIndex(index: Int, visibility: Int) {
        try {
            @IdRes val itemId = items[index].first.id
            setItemVisibilityWithId(itemId, visibility)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }


    abstract class Item(open val id: Int, open var title: String?, open val isSelectable: Boolean = true) {

        abstract val drawable: Drawable?
    }

    class DrawableItem(override val id: Int,
                  override val drawable: Drawable?,
                  override var title: String?,
                  override val isSelectable: Boolean = true
    )
        : Item(id, title,isSelectable)

    class StateItem(override val id: Int,
                          private val stateDrawable: StateListDrawable?,
                          override var title: String?,
                          override val isSelectable: Boolean = true
    )
        : Item(id, title,isSelectable) {

        /**
         * Narrows the type so callers get the StateListDrawable that addItemView detected.
         */
        override val drawable: StateListDrawable?
            get() = stateDrawable
    }


    @SuppressLint("ViewConstructor")
    inner class ItemLayout @JvmOverloads constructor(context: Context,
                           attrs: AttributeSet? = null,
                           defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

        private val icon: AppCompatImageView
        private val label: TextView

        init {
            // Weight 1 in the bar's horizontal LinearLayout gives every cell an equal share of the
            // width.
            layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f)
            orientation = VERTICAL
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            val outValue = TypedValue()
            // Resolves the theme's borderless selectable background to a resource id for the click
            // ripple.
            context.theme.resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true)
            setBackgroundResource(outValue.resourceId)

            icon = AppCompatImageView(context).apply {
                layoutParams = LayoutParams(dpToPx(context.resources,28).toInt(), dpToPx(context.resources,28).toInt())
            }

            addView(icon)

            label = MTextView(context, attrs).apply {
                layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                textSize = 10f
            }
            addView(label)

            setOnClickListener {
                // With no listener set, clicks do nothing, including those from selectItem.
                listener?.let { clickListener ->
                    items.firstOrNull() { pair -> pair.second == this }?.let {
                        if(clickListener.onItemClicked(it.first)) {
                            // Only a selectable item clears the other cells first. A
                            // non-selectable item is styled as selected without unselecting the
                            // rest.
                            if(it.first.isSelectable) {
                                for (pair in items) {
                                    pair.second.run pairBlock@{
                                        this@pairBlock.onSelectedChanged(pair.first, false)
                                    }
                                }
                            }
                            it.second.onSelectedChanged(it.first, true)
                        }
                    }
                }
            }
        }

        fun setIcon(drawable: Drawable?) {
            icon.setImageDrawable(drawable)
        }

        fun setText(text: String?) {
            label.text = text
        }

        private fun ItemLayout.onSelectedChanged(item: Item, selected: Boolean) {
            // Throws InstantiationException on every selection change while either color is 0.
            if(selectedColor == 0 || unselectedColor == 0) {
                throw(InstantiationException("You must set values to 'selectedColor' and 'unselectedColor' fields!"))
            }
            icon.run {
                // Icons of non-selectable items keep their look, and only the label color changes.
                if(item.isSelectable) {
                    if(item.drawable is StateListDrawable) {
                        this@run.isSelected = selected
                    } else {
                        val usedColor = if(selected) selectedColor else unselectedColor
                        this@run.setColorFilter(usedColor, PorterDuff.Mode.SRC_ATOP)
                    }
                }
            }
            label.run {
                val usedColor = if(selected) selectedColor else unselectedColor
                this.setTextColor(usedColor)
            }
        }

    }
}
