package group.flowbird.mpp.fragments

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import group.flowbird.mpp.adapters.AbstractViewHolder
import group.flowbird.mpp.holders.ClickableListItem
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsListItemHolder

abstract class AbstractStaticListFragment<T> : AbstractDynamicListFragment<T>() {

    override val holder: Class<out AbstractViewHolder<T>> = DynamicUiParamsListItemHolder::class.java as Class<out AbstractViewHolder<T>>

    protected abstract val itemsList: ArrayList<T>

    /**
     * The position indexes into items, so items must match the adapter's order. Clicks on items
     * that are not ClickableListItem are ignored.
     */
    override val clickListener: ((AdapterView<*>, View, Int, Long) -> Unit)? = listener@ { _, _, position, _ ->

        //Use the static list for simplicity as only simple class is used
        //The simple class stores the callback
        val item = items[position]
        if (item is ClickableListItem) {
            item.clickListener.onClick()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned after super.onViewCreated so the view exists and the adapter gets built.
        items = itemsList //Set the fragment items
    }

}
