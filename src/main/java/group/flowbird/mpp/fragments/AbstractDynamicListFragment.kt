/*
 * Base list fragment that inflates layoutId and hands any toolbar to a NoTitleActivity. Each
 * assignment to items builds a new EfficientListAdapter from the holder class and the enabled
 * flag. It sets that adapter on the list and wires the optional click and long-click functions.
 * addItems instead appends to the current list and notifies the existing adapter.
 */
package group.flowbird.mpp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.adapters.AbstractViewHolder
import group.flowbird.mpp.adapters.EfficientListAdapter
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.listeners.ScreenManager

abstract class AbstractDynamicListFragment<T> : HeaderAbstractFragment<ScreenManager>() {

    protected var isListItemsEnable: Boolean = true

    /**
     * If items is assigned before the view exists, or with no activity, the list is only stored
     * and no adapter is built until the next assignment.
     */
    open protected var items: ArrayList<T> = arrayListOf()
        set(value) {

            field = value

            // update the view
            view?.apply {

                findViewById<ListView>(R.id.listView)?.apply {

                    if (activity != null) {

                        // The label targets the fragment's field, because inside the ListView
                        // apply a bare adapter means the ListView's own adapter. isListItemsEnable
                        // is read only here, so changing it later needs another items assignment.
                        this@AbstractDynamicListFragment.adapter = EfficientListAdapter(activity, R.layout.category_element, holder, value).apply {
                            setItemsEnabled(isListItemsEnable)
                        }

                        adapter = this@AbstractDynamicListFragment.adapter

                        //Set click listener
                        clickListener?.apply {

                            // Forwards each list item click to the function-typed clickListener
                            // property.
                            onItemClickListener = listener@ AdapterView.OnItemClickListener { parent, view, position, id ->
                                this@apply(parent, view, position, id)
                            }

                        }

                        longClickListener?.apply {

                            onItemLongClickListener = listener@ AdapterView.OnItemLongClickListener { parent, view, position, id ->
                                this@apply(parent, view, position, id)
                            }

                        }
                    }
                }
            }
        }

    protected open val layoutId: Int = R.layout.list

    open protected val clickListener: ((AdapterView<*>, View, Int, Long) -> Unit)? = null
    open protected val longClickListener: ((AdapterView<*>, View, Int, Long) -> Boolean)? = null
    private var adapter: EfficientListAdapter<T>? = null

    /**
     * Provides fragment element view holder
     */
    abstract protected val holder: Class<out AbstractViewHolder<T>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar)?.apply {
            (activity as? NoTitleActivity)?.setDefaultToolbar(this)
        }
    }

    protected fun addItems(list: List<T>) {
        // Appends to the current list in place. While adapter is still null, only the list
        // changes.
        items.addAll(list)
        adapter?.notifyDataSetChanged()
    }
}
