/*
 * RxJava consumer run when a bookmark update emits. It hides the progress dialog and searches the
 * activity's fragments for one implementing BookmarkEditListFragment.BookmarkEditListener. It
 * reports the edit fragment's current bookmark to that fragment, then pops the back stack. The
 * bookmark reported comes from getBookmark, not from the emitted value.
 */
package group.flowbird.mpp.fragments.bookmarks;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import group.flowbird.mpp.model.pojo.bookmarks.Bookmark;

import io.reactivex.functions.Consumer;

import java.util.Iterator;

final class BookmarkUpdateConsumer<T> implements Consumer {
    final BookmarkEditFragment fragment;

    BookmarkUpdateConsumer(BookmarkEditFragment bookmarkEditFragment) {
        this.fragment = bookmarkEditFragment;
    }

    @Override
    public void accept(Object object) {
        // The cast throws ClassCastException if the stream emits anything but a Bookmark.
        object = (Bookmark) object;
        this.fragment.hideProgressDialog();
        FragmentActivity fragmentActivity = this.fragment.getActivity();
        FragmentManager fragmentManager;
        Iterable fragments;
        Fragment parent;
        if (fragmentActivity != null && (fragmentManager = fragmentActivity.getSupportFragmentManager()) != null
                && (fragments = fragmentManager.getFragments()) != null) {
            Iterator iterator = fragments.iterator();
            Object candidate;
            // Walks the fragment list up to the first listener implementation; running out of
            // fragments leaves candidate null.
            do {
                candidate = iterator.hasNext() ? iterator.next() : null;
            } while (candidate != null && !((Fragment) candidate instanceof BookmarkEditListFragment.BookmarkEditListener));
            parent = (Fragment) candidate;
        } else {
            parent = null;
        }
        BookmarkEditListFragment.BookmarkEditListener listener = parent instanceof BookmarkEditListFragment.BookmarkEditListener
                ? (BookmarkEditListFragment.BookmarkEditListener) parent : null;
        // When no listener is found or the fragment is detached, nothing is reported and the back
        // stack is not popped.
        if (listener != null) {
            // The listener is told before the pop, while the edit fragment can still reach its
            // activity.
            listener.onBookmarkUpdated(this.fragment.getBookmark());
            FragmentActivity activity = this.fragment.getActivity();
            FragmentManager supportFragmentManager;
            if (activity != null && (supportFragmentManager = activity.getSupportFragmentManager()) != null) {
                supportFragmentManager.popBackStack();
            }
        }
    }
}
