/*
 * Runnable that refreshes one row of a list and then shows a short bookmarks-added toast. The row,
 * the list and the translated text all come through the TicketListRefreshRunnable it is built
 * with.
 */
package group.flowbird.mpp.fragments.parking;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import group.flowbird.mpp.R;

final class BookmarkAddedToastRunnable implements Runnable {
    final TicketListRefreshRunnable callback;

    @Override
    public final void run() {

        RecyclerView.Adapter adapter = this.callback.getOuter().getRecyclerView().getAdapter();
        // The adapter can be null when none is attached; the row refresh is then skipped, but the
        // toast still shows.
        if (adapter != null) {
            adapter.notifyItemChanged(this.callback.getPosition());
        }
        Toast.makeText(this.callback.getOuter().getRecyclerView().getContext(),
                this.callback.getOuter().getFragment().getTranslatedString(R.string.bookmarks_added_message), Toast.LENGTH_SHORT).show();
    }

    BookmarkAddedToastRunnable(TicketListRefreshRunnable callback) {
        this.callback = callback;
    }
}
