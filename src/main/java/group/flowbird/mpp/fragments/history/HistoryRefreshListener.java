/*
 * Connects a swipe-to-refresh gesture on the history screen to the history list fragment's refresh
 * method, once per gesture.
 */
package group.flowbird.mpp.fragments.history;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class HistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final HistoryListFragment fragment;

    HistoryRefreshListener(HistoryListFragment historyListFragment) {
        this.fragment = historyListFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.refresh();
    }
}
