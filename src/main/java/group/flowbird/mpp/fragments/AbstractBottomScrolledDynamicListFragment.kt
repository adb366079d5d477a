/*
 * List fragment that registers itself as the list's scroll listener in onViewCreated and calls
 * onScrollToBottom whenever the last row is visible.
 */
package group.flowbird.mpp.fragments

import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import group.flowbird.mpp.R

abstract class AbstractBottomScrolledDynamicListFragment<T> : AbstractDynamicListFragment<T>(),
    AbsListView.OnScrollListener {

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

    override fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        // This runs on every scroll event while the last row shows, so it can fire many times:
        // first 10 + visible 5 >= total 15 fires, and an empty list (0 + 0 >= 0) fires too.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            onScrollToBottom()
        }
    }

    /**
     * Will be called when the scroll had reached to the bottom
     */
    protected abstract fun onScrollToBottom()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ListView>(R.id.listView).setOnScrollListener(this)

    }
}
