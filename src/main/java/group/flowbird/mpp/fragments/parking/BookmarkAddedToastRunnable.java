package group.flowbird.mpp.fragments.parking;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import group.flowbird.mpp.R;

/**
 * After a bookmark is added, redraws that ticket row and shows a short confirmation toast.
 */
final class BookmarkAddedToastRunnable implements Runnable {
    final ParkingCurrentsFragment$initTicketList$$inlined$run$lambda$1$BookmarkCallback callback;

    @Override
    public final void run() {

        RecyclerView.Adapter adapter = this.callback.this$0.recyclerView.getAdapter();
        // With no adapter the row update is skipped, but the toast is still shown.
        if (adapter != null) {
            adapter.notifyItemChanged(this.callback.$position);
        }
        Toast.makeText(this.callback.this$0.recyclerView.getContext(),
                this.callback.this$0.translator.getTranslatedString(R.string.bookmarks_added_message), Toast.LENGTH_SHORT).show();
    }

    BookmarkAddedToastRunnable(ParkingCurrentsFragment$initTicketList$$inlined$run$lambda$1$BookmarkCallback callback) {
        this.callback = callback;
    }
}
