/*
 * A click listener bound to one Pos. Any click calls the given OnInfoViewClickListener with that
 * Pos and ignores which view was clicked.
 */
package group.flowbird.mpp.map.posSelection;

import android.view.View;

import group.flowbird.mpp.model.pojo.map.Pos;

final class PosInfoViewClickListener implements View.OnClickListener {

    final OnInfoViewClickListener listener;
    final Pos pos;

    PosInfoViewClickListener(OnInfoViewClickListener listener, Pos pos) {
        this.listener = listener;
        this.pos = pos;
    }

    @Override
    public final void onClick(View view) {
        listener.onInfoViewClick(pos);
    }
}
