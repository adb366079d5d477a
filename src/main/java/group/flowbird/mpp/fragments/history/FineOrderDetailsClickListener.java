/*
 * Forwards each tap on the bound view to the fine order details fragment's downloadFinePdf,
 * whichever view was tapped.
 */
package group.flowbird.mpp.fragments.history;

import android.view.View;

final class FineOrderDetailsClickListener implements View.OnClickListener {
    final FineOrderDetailsFragment fragment;

    FineOrderDetailsClickListener(FineOrderDetailsFragment fineOrderDetailsFragment) {
        this.fragment = fineOrderDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.downloadFinePdf();
    }
}
