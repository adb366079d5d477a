/*
 * Click handler that smoothly scrolls the summary's ScrollView to its bottom.
 */
package group.flowbird.mpp.fragments;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToBottomClickListener implements View.OnClickListener {
   final AbstractSummaryFragment fragment;

   public final void onClick(View view) {
      ScrollView scrollView = this.fragment.getScrollView();
      if (scrollView != null) {
         // Integer.MAX_VALUE is used as the target; ScrollView limits it to its scroll range,
         // which lands on the bottom edge.
         scrollView.smoothScrollTo(0, Integer.MAX_VALUE);
      }

   }

   ScrollToBottomClickListener(AbstractSummaryFragment fragment) {
      this.fragment = fragment;
   }
}
