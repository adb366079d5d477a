/*
 * Task that sets the history fragment's placeholder view as the empty view of its history list, so
 * the placeholder shows when the list's adapter has no items.
 */
package group.flowbird.mpp.fragments.history;

import android.widget.ListView;

import group.flowbird.mpp.R;

final class HistoryEmptyViewRunnable implements Runnable {
    final HistoryListFragment fragment;

    HistoryEmptyViewRunnable(HistoryListFragment historyListFragment) {
        this.fragment = historyListFragment;
    }

    @Override
    public final void run() {
        // The work is skipped if the fragment has no view or the layout has no history list.
        if (this.fragment.getView() != null) {
            ListView listView = (ListView) this.fragment.getView().findViewById(R.id.historyListView);
            if (listView != null) {
                listView.setEmptyView(this.fragment.placeholderView);
            }
        }
    }
}
