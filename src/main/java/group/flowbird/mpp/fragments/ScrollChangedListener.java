/*
 * Scroll listener that updates the summary's scroll-down button state on each scroll change.
 */
package group.flowbird.mpp.fragments;

import android.view.ViewTreeObserver;

final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
   final AbstractSummaryFragment fragment;

   public final void onScrollChanged() {
      this.fragment.initScrollDownBtnState();
   }

   ScrollChangedListener(AbstractSummaryFragment fragment) {
      this.fragment = fragment;
   }
}
