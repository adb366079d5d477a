/*
 * Sends each tap on the bound view to the fine order details fragment's goToEditNote, with no
 * arguments, whichever view was tapped.
 */
package group.flowbird.mpp.fragments.history;

import android.view.View;

import group.flowbird.mpp.model.pojo.fine.FineOrderDetails;

final class FineEditNoteClickListener implements View.OnClickListener {
    final FineOrderDetailsFragment fragment;

    FineEditNoteClickListener(FineOrderDetailsFragment fineOrderDetailsFragment, FineOrderDetails fineOrderDetails) {
        this.fragment = fineOrderDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.goToEditNote();
    }
}
