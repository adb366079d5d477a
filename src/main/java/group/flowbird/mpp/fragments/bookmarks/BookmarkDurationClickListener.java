/*
 * Forwards each tap on the bound view to the bookmark edit fragment's onDurationClicked, whichever
 * view was tapped.
 */
package group.flowbird.mpp.fragments.bookmarks;

import android.view.View;

final class BookmarkDurationClickListener implements View.OnClickListener {
    final BookmarkEditFragment fragment;

    BookmarkDurationClickListener(BookmarkEditFragment bookmarkEditFragment) {
        this.fragment = bookmarkEditFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onDurationClicked();
    }
}
