/*
 * Tests a ticket's note through add, edit and delete. Each step goes from the details screen to
 * the note editor and back. editNote taps the note field's action, then either types and confirms
 * or presses delete in the editor fragment. It waits for the editor to finish and returns its
 * result to the details. The test then polls the details text until it shows the new note, or "No
 * note" again after deleting.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.TicketSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AddEditNoteToTransactionActivity;
import group.flowbird.mpp.activities.TicketDetailsActivity;
import group.flowbird.mpp.fragments.EditNoteToTransactionFragment;
import group.flowbird.mpp.fragments.history.TicketDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: add, edit and delete the note of a transaction, from the ticket's details. */
@RunWith(RobolectricTestRunner.class)
public class TransactionNotesTest {

    /** Taps the note's add/edit action in the details and writes the text (empty: deletes with the button). */
    private static void editNote(TicketDetailsActivity details, String text, boolean delete) throws Exception {
        // The fragment is looked up again on each call, so every edit uses the current view of the
        // details.
        TicketDetailsFragment fragment = TicketSteps.fragment(details, TicketDetailsFragment.class);
        noteAction(fragment).performClick();
        AddEditNoteToTransactionActivity editor = (AddEditNoteToTransactionActivity) UserSteps.followTo(details, AddEditNoteToTransactionActivity.class);
        EditNoteToTransactionFragment form = TicketSteps.fragment(editor, EditNoteToTransactionFragment.class);
        // When delete is true the text is ignored, and the editor's delete button is pressed
        // instead.
        if (delete) {
            form.requireView().findViewById(R.id.note_edit_delete_button).performClick();
        } else {
            ((EditText) form.requireView().findViewById(R.id.note_edit_text)).setText(text);
            form.requireView().findViewById(R.id.note_edit_done_button).performClick();
        }
        // The editor finishes only after it has saved, so the result is passed back no earlier
        // than that.
        Host.waitFor(editor::isFinishing, 20000);
        UserSteps.returnResult(details, editor); // the details are fetched again from the server
    }

    private static TextView noteAction(TicketDetailsFragment fragment) {
        // The action view of the note's DetailField is the tappable add/edit label.
        return (TextView) ((group.flowbird.mpp.views.viewFields.DetailField) fragment.requireView().findViewById(R.id.ticketNoteField)).getActionView();
    }

    @Test
    public void addEditAndDeleteTheNoteOfATicket() throws Exception {
        String email = TicketSteps.customer();
        TicketSteps.server().addTicket(email, "75001", TicketSteps.PLATE, 60);
        TicketDetailsActivity details = TicketSteps.openDetails(TicketSteps.logIn(email));
        // A new ticket starts with no note.
        assertTrue(Host.screenText(details).contains("No note"));

        editNote(details, "Client visit", false);
        // The details are fetched again after the result, so the new text is polled for up to
        // 20000 ms rather than checked at once.
        Host.waitFor(() -> Host.screenText(details).contains("Client visit"), 20000);

        editNote(details, "Client visit, Louvre", false);
        Host.waitFor(() -> Host.screenText(details).contains("Client visit, Louvre"), 20000);

        // null text with delete set: the note must be removed, bringing back "No note".
        editNote(details, null, true);
        Host.waitFor(() -> Host.screenText(details).contains("No note"), 20000);
    }
}
