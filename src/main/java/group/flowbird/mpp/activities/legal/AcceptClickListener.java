/*
 * Click listener that ignores which view was clicked and calls accept() on the activity it was
 * built with.
 */
package group.flowbird.mpp.activities.legal;

import android.view.View;

final class AcceptClickListener implements View.OnClickListener {

    AcceptClickListener(AcceptAbstractActivity activity) {
        this.activity = activity;
    }

    private final AcceptAbstractActivity activity;

    @Override
    public final void onClick(View v) {
        activity.accept();
    }
}
