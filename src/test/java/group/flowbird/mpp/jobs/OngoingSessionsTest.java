package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.TicketSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.SummaryParkingActivity;
import group.flowbird.mpp.fragments.StopTicketSummaryFragment;
import group.flowbird.mpp.fragments.offstreet.my_sessions.OffStreetOngoingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Job: the ongoing sessions on the sessions tab, from the server, and the actions on a ticket. */
@RunWith(RobolectricTestRunner.class)
public class OngoingSessionsTest {

    private final TestScheduler clock = new TestScheduler();

    @After
    public void resetClock() {
        RxJavaPlugins.reset();
    }

    /** The app's minute timer runs on this clock (RxJava's computation scheduler). */
    private void useClock() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    private static RecyclerView list(Activity main, OffStreetOngoingFragment ongoing) {
        return (RecyclerView) TicketSteps.view(main, ongoing, R.id.parkingsRecyclerView);
    }

    @Test
    public void theSessionsTabListsTheOngoingTicketsAndPollsEveryMinute() throws Exception {
        useClock();
        String email = TicketSteps.customer();
        TicketSteps.server().addTicket(email, "75001", TicketSteps.PLATE, 60);

        Activity main = TicketSteps.logIn(email);
        OffStreetOngoingFragment ongoing = TicketSteps.fragment((androidx.fragment.app.FragmentActivity) main, OffStreetOngoingFragment.class);
        clock.triggerActions();
        Host.waitFor(() -> list(main, ongoing).getAdapter().getItemCount() == 2, 20000); // one ticket and the footer
        String screen = Host.screenText(main);
        assertTrue(screen, screen.contains("Louvre (75001)\nParis\n59min\n€4.00\n" + TicketSteps.PLATE));

        // a ticket bought elsewhere shows at the next minute's poll
        TicketSteps.server().addTicket(email, "69001", "XY987ZT", 30);
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        Host.waitFor(() -> true, 0);
        assertEquals(2, list(main, ongoing).getAdapter().getItemCount());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        Host.waitFor(() -> list(main, ongoing).getAdapter().getItemCount() == 3, 20000);
        assertTrue(Host.screenText(main).contains("Terreaux (69001)"));
    }

    /** The first ticket row of the ongoing list, laid out. */
    private static android.view.View row(Activity main, OffStreetOngoingFragment ongoing) throws Exception {
        Host.waitFor(() -> list(main, ongoing).getChildCount() > 1, 20000);
        return list(main, ongoing).getChildAt(0);
    }

    private static OffStreetOngoingFragment ongoing(Activity main) throws Exception {
        OffStreetOngoingFragment ongoing = TicketSteps.fragment((androidx.fragment.app.FragmentActivity) main, OffStreetOngoingFragment.class);
        Host.waitFor(() -> list(main, ongoing).getAdapter().getItemCount() > 1, 20000);
        return ongoing;
    }

    @Test
    public void stopShowsTheRefundAndEndsTheTicketOnConfirmation() throws Exception {
        String email = TicketSteps.customer();
        String id = TicketSteps.server().addTicket(email, "75001", TicketSteps.PLATE, 60);
        Activity main = TicketSteps.logIn(email);
        OffStreetOngoingFragment ongoing = ongoing(main);

        row(main, ongoing).findViewById(R.id.stopButton).performClick();
        Host.waitFor(() -> UserSteps.next(main) != null, 20000);
        SummaryParkingActivity summary = (SummaryParkingActivity) UserSteps.followTo(main, SummaryParkingActivity.class);
        TicketSteps.coveredBy(main);
        StopTicketSummaryFragment stop = TicketSteps.fragment(summary, StopTicketSummaryFragment.class);
        // 60 minutes paid at 4.00 an hour, the first quarter used: 3.00 back
        assertTrue(Host.screenText(summary), Host.screenText(summary).contains("€3.00"));
        assertEquals("400", TicketSteps.server().orders(email).get(0)[2]); // nothing changes before the confirmation

        TicketSteps.pressBuy(stop);
        Host.waitFor(summary::isFinishing, 20000);
        String[] order = TicketSteps.server().orders(email).get(0);
        assertEquals(id, order[0]);
        assertEquals("100", order[2]);
        TicketSteps.backFrom(summary, main);
        Host.waitFor(() -> list(main, ongoing).getAdapter().getItemCount() == 0, 20000);
        assertEquals(android.view.View.VISIBLE, ongoing.requireView().findViewById(R.id.ongoingEmptyContainer).getVisibility());
    }
}
