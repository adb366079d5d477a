/*
 * Click handler that passes a click to the activity's back press handling, so a button acts like
 * the system back action.
 */
package group.flowbird.mpp.fragments.offstreet;

import android.view.View;

import group.flowbird.mpp.activities.NoTitleActivity;

final class BackClickListener implements View.OnClickListener {
    final NoTitleActivity activity;

    @Override public final void onClick(View view) {
        activity.onBackPressed();
    }

    BackClickListener(NoTitleActivity activity) {
        this.activity = activity;
    }
}
