/*
 * Forwards taps to the bookmark edit fragment's onReminderDelayClicked, passing the product type
 * captured at construction, so each listener instance serves one product type.
 */
package group.flowbird.mpp.fragments.bookmarks;

import android.view.View;

import group.flowbird.mpp.enumeration.ProductType;

final class BookmarkReminderDelayClickListener implements View.OnClickListener {
    final BookmarkEditFragment fragment;
    final ProductType productType;

    BookmarkReminderDelayClickListener(BookmarkEditFragment bookmarkEditFragment, ProductType productType) {
        this.fragment = bookmarkEditFragment;
        this.productType = productType;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onReminderDelayClicked(this.productType);
    }
}
