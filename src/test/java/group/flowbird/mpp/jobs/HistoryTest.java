/*
 * Drives the sessions screen's History tab against the test server. It seeds a customer with two
 * vehicles and one ticket each, opens the tab, narrows the list through the search screen's
 * vehicle field, then asks for the list as a PDF through the download manager. The list, the
 * vehicle choices and the download all arrive asynchronously, so each step polls with
 * Host.waitFor. The history helper lays out the main screen before reading the fragment's text,
 * and every check goes through it.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.TicketSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.fragments.history.HistoryListFragment;
import group.flowbird.mpp.fragments.history.HistoryTicketSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job: the history of tickets on the sessions tab, the ticket search, and the list's PDF. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Runs a layout pass on the whole main screen first, so list rows added since the last pass
     * are part of the text that is read.
     */
    private static String history(Activity main, HistoryListFragment list) {
        UserSteps.layout(main);
        return Host.viewText(list.requireView());
    }

    @Test
    public void historyListsTheTicketsTheSearchFiltersThemAndTheListDownloadsAsPdf() throws Exception {
        // The customer gets a second vehicle, "Family" with plate XY987ZT. Each plate gets one
        // ticket, in zones 75001 and 69001, so the vehicle search below should leave exactly one
        // of the two rows.
        String email = TicketSteps.customer();
        TicketSteps.server().addVehicle(email, "XY987ZT", "Family");
        TicketSteps.server().addTicket(email, "75001", TicketSteps.PLATE, 60);
        TicketSteps.server().addTicket(email, "69001", "XY987ZT", 30);
        FragmentActivity main = (FragmentActivity) TicketSteps.logIn(email);
        HistoryListFragment list = TicketSteps.fragment(main, HistoryListFragment.class);
        // The text match finds the "History" label, not the tab. The loop climbs the parents until
        // it reaches the enclosing TabLayout.TabView, so the click lands on the tab; it relies on
        // the label sitting inside a tab.
        android.view.View tab = group.flowbird.mpp.StartSteps.find(main.getWindow().getDecorView(), "History");
        while (!(tab instanceof com.google.android.material.tabs.TabLayout.TabView)) {
            tab = (android.view.View) tab.getParent();
        }
        tab.performClick(); // the History tab
        // Waits for one row because the history loads from the server after the tab is selected;
        // the other row is then checked directly.
        Host.waitFor(() -> history(main, list).contains("Lyon - Terreaux"), 20000);
        assertTrue(history(main, list).contains("Paris - Louvre"));

        // search by vehicle
        assertTrue(shadowOf(main).clickMenuItem(R.id.sessions_search));
        HistoryTicketSearchFragment search = TicketSteps.fragment(main, HistoryTicketSearchFragment.class);
        android.view.View vehicle = search.requireView().findViewById(R.id.vehiclePickField);
        // The vehicle choices come from the server. Each try opens the picker and counts its
        // entries. If fewer than three are there ("none" plus the two vehicles), it dismisses the
        // dialog so the next try opens a fresh one. A successful try leaves its dialog open for
        // the choice below.
        Host.waitFor(() -> {
            vehicle.performClick();
            ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            UserSteps.layout(main);
            boolean loaded = choices.getAdapter().getCount() >= 3; // "none" and the two vehicles
            if (!loaded) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            return loaded;
        }, 20000);
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Finds the Family entry by its text. The last match wins, and the index stays -1 if
        // nothing matches.
        int family = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (String.valueOf(choices.getAdapter().getItem(i)).contains("Family")) family = i;
        }
        // Clicks the row at that position, as a tap on it would.
        choices.performItemClick(null, family, family);
        search.requireView().findViewById(R.id.searchButton).performClick();
        // The Paris row disappearing shows the filter was applied; the Family vehicle's Lyon row
        // must remain.
        Host.waitFor(() -> !history(main, list).contains("Paris - Louvre"), 20000);
        assertTrue(history(main, list).contains("Lyon - Terreaux"));

        // the list as a PDF, from the server
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the storage permissions granted just above, the download item should queue exactly
        // one request with the download manager, and the wait checks that count.
        assertTrue(shadowOf(main).clickMenuItem(R.id.sessions_download));
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Host.waitFor(() -> shadowOf(dm).getRequestCount() == 1, 20000);
        // The downloaded content is read as text. It must start with the PDF header and name the
        // customer and the Family plate. It must not contain the default plate, so the PDF follows
        // the search filter rather than the full history.
        String pdf = TicketSteps.download(dm);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Tickets of " + email) && pdf.contains("XY987ZT"));
        assertFalse(pdf, pdf.contains(TicketSteps.PLATE));
    }
}
