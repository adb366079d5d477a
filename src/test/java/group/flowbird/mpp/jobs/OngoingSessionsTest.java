/*
 * Checks the ongoing-sessions tab against tickets seeded on the test server, and the actions on a
 * ticket row: stop, bookmark, plate change, auto-renewal, extension, a refused second session and
 * the route to the car. The app polls the list on a minute timer. Tests that call useClock put
 * that timer on a TestScheduler, so time only moves when advanceTimeBy or triggerActions is
 * called, and the After method removes the handler again. ongoing waits for the first poll to fill
 * the list. row and nextPoll then read a ticket row and force a later poll. A list with tickets
 * counts one more item than its tickets, a footer, while an empty list counts none.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.MapSteps;
import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.TicketSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.CircularPaymentActivity;
import group.flowbird.mpp.activities.SummaryParkingActivity;
import group.flowbird.mpp.fragments.CircularPaymentFragment;
import group.flowbird.mpp.fragments.StopTicketSummaryFragment;
import group.flowbird.mpp.fragments.offstreet.my_sessions.OffStreetOngoingFragment;
import group.flowbird.mpp.fragments.parking.UpdatePlatePickVehicleListFragment;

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

    /**
     * A new instance is built for each test, so each test's clock starts at virtual time zero.
     */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void resetClock() {
        // Without this reset, later tests would keep this clock for the computation scheduler, and
        // their timers would only fire if they advanced it.
        RxJavaPlugins.reset();
    }

    /** The app's minute timer runs on this clock (RxJava's computation scheduler). */
    private void useClock() {
        // The handler ignores the default scheduler it is given and always returns the clock.
        // Tests call this before logging in, so the minute timer is created on it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    private static RecyclerView list(Activity main, OffStreetOngoingFragment ongoing) {
        // The list is looked up through the fragment's own view each time, so a rebuilt view is
        // still found.
        return (RecyclerView) TicketSteps.view(main, ongoing, R.id.parkingsRecyclerView);
    }

    @Test
    public void theSessionsTabListsTheOngoingTicketsAndPollsEveryMinute() throws Exception {
        useClock();
        String email = TicketSteps.customer();
        TicketSteps.server().addTicket(email, "75001", TicketSteps.PLATE, 60);

        Activity main = TicketSteps.logIn(email);
        // An item count above one means the seeded ticket plus the footer have arrived.
        OffStreetOngoingFragment ongoing = ongoing(main); // one ticket and the footer
        String screen = Host.screenText(main);
        // The row shows the zone with its postcode, the city, the time left, the price and the
        // plate, each on its own line of the screen text.
        assertTrue(screen, screen.contains("Louvre (75001)\nParis\n59min\n€4.00\n" + TicketSteps.PLATE));

        // a ticket bought elsewhere shows at the next minute's poll
        TicketSteps.server().addTicket(email, "69001", "XY987ZT", 30);
        // At 59 virtual seconds the next poll is not yet due, so the count stays at 2 (one ticket
        // and the footer), even though the server already holds a second ticket.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        Host.waitFor(() -> true, 0);
        assertEquals(2, list(main, ongoing).getAdapter().getItemCount());
        // The 60th second reaches the minute, so the poll returns both tickets: 2 tickets plus the
        // footer gives 3.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        Host.waitFor(() -> list(main, ongoing).getAdapter().getItemCount() == 3, 20000);
        assertTrue(Host.screenText(main).contains("Terreaux (69001)"));
    }

    /** The first ticket row of the ongoing list, laid out. */
    private static android.view.View row(Activity main, OffStreetOngoingFragment ongoing) throws Exception {
        // More than one laid-out child means a ticket row and the footer exist, so child 0 is a
        // ticket row.
        Host.waitFor(() -> list(main, ongoing).getChildCount() > 1, 20000);
        return list(main, ongoing).getChildAt(0);
    }

    private OffStreetOngoingFragment ongoing(Activity main) throws Exception {
        OffStreetOngoingFragment ongoing = TicketSteps.fragment((androidx.fragment.app.FragmentActivity) main, OffStreetOngoingFragment.class);
        // the first poll (when the clock is in use), once the fragment's io thread has started the minute timer
        Host.waitFor(() -> {
            // triggerActions runs what is due at the current virtual time without moving it, which
            // fires the timer's first poll. It is repeated inside the wait because the timer may
            // be scheduled only after the first check. In tests that never called useClock, the
            // clock holds no actions and the app's real scheduler does the polling.
            clock.triggerActions();
            return list(main, ongoing).getAdapter().getItemCount() > 1;
        }, 20000);
        return ongoing;
    }

    @Test
    public void stopShowsTheRefundAndEndsTheTicketOnConfirmation() throws Exception {
        String email = TicketSteps.customer();
        String id = TicketSteps.server().addTicket(email, "75001", TicketSteps.PLATE, 60);
        Activity main = TicketSteps.logIn(email);
        OffStreetOngoingFragment ongoing = ongoing(main);

        row(main, ongoing).findViewById(R.id.stopButton).performClick();
        // The stop opens a new screen; followTo is called only once something has been started.
        Host.waitFor(() -> UserSteps.next(main) != null, 20000);
        SummaryParkingActivity summary = (SummaryParkingActivity) UserSteps.followTo(main, SummaryParkingActivity.class);
        TicketSteps.coveredBy(main);
        StopTicketSummaryFragment stop = TicketSteps.fragment(summary, StopTicketSummaryFragment.class);
        // 60 minutes paid at 4.00 an hour, the first quarter used: 3.00 back
        assertTrue(Host.screenText(summary), Host.screenText(summary).contains("€3.00"));
        assertEquals("400", TicketSteps.server().orders(email).get(0)[2]); // nothing changes before the confirmation

        TicketSteps.pressBuy(stop);
        // The summary closes itself once the stop has gone through.
        Host.waitFor(summary::isFinishing, 20000);
        String[] order = TicketSteps.server().orders(email).get(0);
        // The stop changes the same order instead of making a new one.
        assertEquals(id, order[0]);
        // The order's 400 less the 300 refund shown before gives 100.
        assertEquals("100", order[2]);
        TicketSteps.backFrom(summary, main);
        // Once the ticket has ended, the list counts no items at all, not even the footer, and the
        // empty-state container is shown instead.
        Host.waitFor(() -> list(main, ongoing).getAdapter().getItemCount() == 0, 20000);
        assertEquals(android.view.View.VISIBLE, ongoing.requireView().findViewById(R.id.ongoingEmptyContainer).getVisibility());
    }

    /** The ongoing list's next poll, a minute on. */
    private void nextPoll(Activity main, OffStreetOngoingFragment ongoing) throws Exception {
        // One virtual minute brings the next periodic poll. This only does anything in tests that
        // called useClock, and only those call nextPoll.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        // A count above zero means the poll has refilled the list. Idling then lets the rows
        // rebind to the new data.
        Host.waitFor(() -> list(main, ongoing).getAdapter().getItemCount() > 0, 20000);
        UserSteps.idle();
    }

    @Test
    public void bookmarkTheSessionStarsItOnTheServer() throws Exception {
        useClock();
        String email = TicketSteps.customer();
        TicketSteps.server().addTicket(email, "75001", TicketSteps.PLATE, 60);
        Activity main = TicketSteps.logIn(email);
        OffStreetOngoingFragment ongoing = ongoing(main);

        android.view.View star = row(main, ongoing).findViewById(R.id.bookmarkStar);
        // The star is enabled while the server has not marked the ticket as bookmarked.
        assertTrue(star.isEnabled());
        star.performClick();
        Host.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null, 20000);
        assertEquals("Bookmark added", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        nextPoll(main, ongoing); // the server now says the ticket is bookmarked
        // The row is fetched again after the poll because the rows are rebound. The disabled star
        // reflects the server's bookmarked state.
        assertEquals(false, row(main, ongoing).findViewById(R.id.bookmarkStar).isEnabled());
    }

    @Test
    public void changeThePlateToAnotherVehicleOfTheCustomer() throws Exception {
        useClock();
        String email = TicketSteps.customer();
        TicketSteps.server().addVehicle(email, "XY987ZT", "Family");
        TicketSteps.server().addTicket(email, "75001", TicketSteps.PLATE, 60);
        Activity main = TicketSteps.logIn(email);
        OffStreetOngoingFragment ongoing = ongoing(main);

        row(main, ongoing).findViewById(R.id.updatePlateButton).performClick();
        UpdatePlatePickVehicleListFragment pick = TicketSteps.fragment((androidx.fragment.app.FragmentActivity) main, UpdatePlatePickVehicleListFragment.class);
        android.widget.ListView vehicles = TicketSteps.listView(pick.requireView());
        // At least two vehicles are needed: the ticket's own plate and the vehicle added for this
        // test.
        Host.waitFor(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() >= 2, 20000);
        UserSteps.layout(main);
        // The position is found by the plate's text. It stays -1 if no row shows the plate, and
        // the last matching row wins.
        int position = -1;
        for (int i = 0; i < vehicles.getAdapter().getCount(); i++) {
            if (Host.viewText(vehicles.getChildAt(i)).contains("XY987ZT")) position = i;
        }
        // The row's position is passed both as the position and as the item id.
        vehicles.performItemClick(vehicles.getChildAt(position), position, position);
        // The positive button of the Popup confirms the change.
        UserSteps.popup().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The plate change has gone through once a dialog other than the confirmation Popup is
        // showing.
        Host.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof group.flowbird.mpp.views.Popup), 20000);
        nextPoll(main, ongoing);
        String screen = Host.screenText(main);
        // After the poll, the row names the new vehicle as "Family - XY987ZT".
        assertTrue(screen, screen.contains("Louvre (75001)\nParis\n59min\n€4.00\nFamily - XY987ZT"));
    }

    @Test
    public void autoRenewalOfALongTermTicketIsSwitchedOnTheServer() throws Exception {
        useClock();
        String email = TicketSteps.customer();
        // A product ticket is seeded, the kind whose row offers the auto-renewal switch.
        TicketSteps.server().addProductTicket(email, "75001", TicketSteps.PLATE, "RES_DAY");
        Activity main = TicketSteps.logIn(email);
        OffStreetOngoingFragment ongoing = ongoing(main);

        androidx.appcompat.widget.SwitchCompat renew = row(main, ongoing).findViewById(R.id.autoRenewSwitch);
        assertTrue(renew.isShown());
        assertEquals(false, renew.isChecked());
        renew.performClick();
        assertEquals(false, renew.isChecked()); // not before the customer confirms
        UserSteps.popup().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the customer confirms, the switch turns on.
        Host.waitFor(renew::isChecked, 20000);
        nextPoll(main, ongoing);
        // The switch must stay checked after a poll, on the rebound row.
        assertTrue(((androidx.appcompat.widget.SwitchCompat) row(main, ongoing).findViewById(R.id.autoRenewSwitch)).isChecked());
    }

    @Test
    public void extendBuysMoreTimeAtThePriceTheServerQuotes() throws Exception {
        // This test does not call useClock, so the app's real scheduler runs the polls.
        String email = TicketSteps.customer();
        TicketSteps.server().addTicket(email, "75001", TicketSteps.PLATE, 60);
        Activity main = TicketSteps.logIn(email);
        OffStreetOngoingFragment ongoing = ongoing(main);

        row(main, ongoing).findViewById(R.id.extendButton).performClick();
        Activity wheel = ParkingSteps.next(main);
        TicketSteps.coveredBy(main);
        // the server's steps from the ticket's end: one hour more at 4.00 an hour
        ParkingSteps.clickLabel(wheel, "1h");
        ParkingSteps.assertShows(wheel, R.id.currentAmount, "€4.00");
        wheel.findViewById(R.id.buyTicketButton).performClick();
        Activity summary = ParkingSteps.next(wheel);
        MapSteps.waitForText(summary, "VISA 1111");
        ParkingSteps.buy(summary);
        ParkingSteps.waitForDialog("Payment confirmed").findViewById(R.id.summary_feedback_button).performClick();
        String[] order = TicketSteps.server().orders(email).get(0);
        // The first order's amount rises from 400 to 800 with the extra hour at 4.00.
        assertEquals("800", order[2]);

        Activity sessions = ParkingSteps.next(summary);
        MapSteps.waitForText(sessions, "Louvre (75001)");
        ParkingSteps.assertShows(sessions, R.id.paidTextView, "€8.00");
        // The end time on screen must be the order's new end time, an ISO instant, printed in the
        // device's time format.
        assertEquals(android.text.format.DateFormat.getTimeFormat(wheel)
                .format(java.util.Date.from(java.time.Instant.parse(order[3]))),
                ((android.widget.TextView) sessions.findViewById(R.id.endTimeTextView)).getText().toString());
    }

    /** The server's refusal comes back as its error body; the app finds its own wording for it. */
    @Test
    public void aSecondSessionWhileOneIsOngoingInTheAreaIsRefusedWithTheServersReason() throws Exception {
        String email = TicketSteps.customer();
        TicketSteps.server().addTicket(email, "75001", TicketSteps.PLATE, 60);
        // The device stands in the same zone (75001) as the ticket seeded above.
        MapSteps.deviceAt(48.8606, 2.3376, true);
        Activity main = TicketSteps.logIn(email);
        // The wait for the seeded ticket to load comes before the app moves to the parking tab.
        ongoing(main);

        android.view.View tabs = MapSteps.waitForView(main, group.flowbird.mpp.views.CustomBottomNavigationView.class);
        // The tab's label is not clickable itself, so the click goes to its clickable parent.
        ParkingSteps.clickableParent(MapSteps.waitForText(tabs, "Parking")).performClick(); // the parking tab
        MapSteps.pickCar(main, TicketSteps.PLATE);
        ParkingSteps.openZone(main, "Louvre", 48.8606, 2.3376);
        Activity userType = ParkingSteps.next(main);
        Activity wheel = ParkingSteps.standardHour(userType, "€4.00");
        wheel.findViewById(R.id.buyTicketButton).performClick();
        // The dialog shows the app's own wording for the server's refusal.
        ParkingSteps.waitForDialog("A parking session is already running in this area.");
        // Still one order: the refused purchase left nothing on the server.
        assertEquals(1, TicketSteps.server().orders(email).size());
    }

    /** Go to the car without the location permission: the app explains, asks for it, then shows the walking route. */
    @Test
    public void goToTheCarAsksForTheLocationPermissionFirst() throws Exception {
        // The last argument leaves location access denied at the start.
        MapSteps.deviceAt(45.7578, 4.8320, false);
        String email = TicketSteps.customer();
        TicketSteps.server().addTicket(email, "69001", TicketSteps.PLATE, 60);
        Activity main = TicketSteps.logIn(email);
        OffStreetOngoingFragment ongoing = ongoing(main);

        row(main, ongoing).findViewById(R.id.goBackToCar).performClick();
        // Without the permission, the app first shows an explanation Popup.
        Host.waitFor(() -> UserSteps.popup() != null, 20000);
        group.flowbird.mpp.views.Popup ask = UserSteps.popup();
        assertTrue(Host.viewText(ask.getWindow().getDecorView()).contains(
                ((group.flowbird.mpp.activities.AbstractActivity) main).getTranslatedText(R.string.map_no_access_to_location_error_message).toString()));
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick(); // OK
        UserSteps.idle();
        // Robolectric records the app's permission request; its code and permissions are handed
        // back with the answer.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = org.robolectric.Shadows.shadowOf(main).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        MapSteps.deviceAt(45.7578, 4.8320, true); // the user allows it
        // Calling onRequestPermissionsResult directly stands for the user's answer. It reuses the
        // request code so the app matches the answer to its own request.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // Each pass lays the activity out again, because the route's time view may not exist until
        // the route has been shown. The wait ends when the walking time reads "13 min".
        Host.waitFor(() -> {
            UserSteps.layout(main);
            android.view.View time = main.findViewById(R.id.tvRouteDetailsTime);
            return time != null && "13 min".equals(((android.widget.TextView) time).getText().toString());
        }, 20000);
    }
}
