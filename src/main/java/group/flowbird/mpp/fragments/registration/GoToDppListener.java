/*
 * Forwards a click on the view it is attached to, whichever view that is, to the fragment's
 * goToDpp.
 */
package group.flowbird.mpp.fragments.registration;

import android.view.View;

final class GoToDppListener implements View.OnClickListener {
    final AbstractRegistrationFragment fragment;

    @Override
    public final void onClick(View it) {
        fragment.goToDpp();
    }

    GoToDppListener(AbstractRegistrationFragment fragment) {
        this.fragment = fragment;
    }
}
