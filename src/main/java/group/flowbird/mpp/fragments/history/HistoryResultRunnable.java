/*
 * Captures a history list at construction and hands that same list to the history fragment's
 * treatHistoryResult each time the task runs.
 */
package group.flowbird.mpp.fragments.history;

import group.flowbird.mpp.model.HistoryList;

final class HistoryResultRunnable implements Runnable {
    final HistoryList historyList;
    final HistoryListFragment fragment;

    HistoryResultRunnable(HistoryListFragment historyListFragment, HistoryList historyList) {
        this.fragment = historyListFragment;
        this.historyList = historyList;
    }

    @Override
    public final void run() {
        this.fragment.treatHistoryResult(this.historyList);
    }
}
