/*
 * Tests a ticket's details screen and its PDF download. A ticket added on the server for a
 * logged-in customer is opened from the ongoing list, and the screen text must show its zone,
 * plate and price. Tapping the download action with storage permissions granted must queue exactly
 * one download request. The downloaded file must then be a PDF naming the order and the plate.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.TicketSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.TicketDetailsActivity;
import group.flowbird.mpp.fragments.history.TicketDetailsFragment;
import group.flowbird.mpp.fragments.offstreet.my_sessions.OffStreetOngoingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/** Job: a ticket's details from the ongoing list, and its PDF from the server. */
@RunWith(RobolectricTestRunner.class)
public class TicketDetailsTest {

    @Test
    public void detailsShowTheTicketAndItsPdfDownloadsFromTheServer() throws Exception {
        String email = TicketSteps.customer();
        // Zone "75001" for 60 minutes is expected to show as Louvre at €4.00 below. The returned
        // id is what the PDF must quote.
        String id = TicketSteps.server().addTicket(email, "75001", TicketSteps.PLATE, 60);
        TicketDetailsActivity details = TicketSteps.openDetails(TicketSteps.logIn(email));
        String screen = Host.screenText(details);
        assertTrue(screen, screen.contains("Louvre") && screen.contains(TicketSteps.PLATE) && screen.contains("€4.00"));

        // Storage permissions are granted before the tap, so the download is not held up waiting
        // for a permission answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // clickMenuItem returns false if no menu item with this id handled the click.
        assertTrue(shadowOf(details).clickMenuItem(R.id.action_download));
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        // Counting exactly one request also catches a tap that queued the download twice.
        Host.waitFor(() -> downloads.getRequestCount() == 1, 20000);
        String pdf = TicketSteps.download(dm);
        // "%PDF" is the standard header of a PDF file.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("order " + id) && pdf.contains(TicketSteps.PLATE));
    }
}
