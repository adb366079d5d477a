/*
 * Routes each tap on the bound view to the companion helper goToEditNoteScreen, passing the ticket
 * details fragment the listener was built with.
 */
package group.flowbird.mpp.fragments.history;

import android.view.View;

final class TicketEditNoteClickListener implements View.OnClickListener {
    final TicketDetailsFragment fragment;

    TicketEditNoteClickListener(TicketDetailsFragment ticketDetailsFragment) {
        this.fragment = ticketDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
        TicketDetailsFragment.Companion.goToEditNoteScreen(this.fragment);
    }
}
