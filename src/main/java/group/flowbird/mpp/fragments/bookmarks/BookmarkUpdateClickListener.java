/*
 * Forwards each tap on the bound view to requestBookmarkUpdate on the bookmark edit fragment, with
 * no arguments or checks.
 */
package group.flowbird.mpp.fragments.bookmarks;

import android.view.View;

final class BookmarkUpdateClickListener implements View.OnClickListener {
    final BookmarkEditFragment fragment;

    BookmarkUpdateClickListener(BookmarkEditFragment bookmarkEditFragment) {
        this.fragment = bookmarkEditFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.requestBookmarkUpdate();
    }
}
