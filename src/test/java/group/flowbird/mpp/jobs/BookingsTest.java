/*
 * Seeds two bookings for a new off-street customer on the back-end and checks the bookings tab
 * under My sessions. Both rows must appear, and the first row must be the earlier booking. Tapping
 * that row opens details with its vehicle, garage name and start date. offStreetCustomer signs a
 * customer up and logs in from a United Kingdom start. find walks a view tree for the first view
 * of a type, used here for the tab strip.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.OffStreetMainActivity;
import group.flowbird.mpp.fragments.offstreet.my_sessions.BookingDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;

import backend.BackendServer;

/**
 * Job: the bookings of a customer of an off-street country, under My sessions: the list sorted by
 * time, the earliest first, and the details of the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

    /**
     * This garage id is given to both bookings, and the list and details are expected to show it
     * as Soho Garage.
     */
    static final int GARAGE = 2002;

    @Test
    public void bookingsAreListedEarliestFirstAndTheTappedOneDetailed() throws Exception {
        BackendServer server = Host.start();
        Activity main = offStreetCustomer();
        String login = UserSteps.lastEmail;
        server.addCard(login, "XXXXXXXXXXXX4242");
        Instant now = Instant.now();
        // LATE01 is added first, so only sorting can put EARLY01 on top. LATE01 runs from now+2
        // days for 3 hours (172800 to 183600 s). EARLY01 runs from now+1 day for 2 hours (86400 to
        // 93600 s).
        server.addBooking(login, GARAGE, "LATE01", now.plusSeconds(2 * 86400), now.plusSeconds(2 * 86400 + 3 * 3600));
        server.addBooking(login, GARAGE, "EARLY01", now.plusSeconds(86400), now.plusSeconds(86400 + 2 * 3600));

        FinesTest.tab(main, R.id.sessions);
        UserSteps.layout(main);
        find(main.getWindow().getDecorView(), TabLayout.class).getTabAt(2).select();
        // Rows bind on layout, so the window is laid out again on every poll until both bookings
        // have a row.
        Host.waitFor(() -> {
            UserSteps.layout(main);
            RecyclerView r = main.findViewById(R.id.rvBookings);
            return r != null && r.getChildCount() == 2;
        }, 20000);
        RecyclerView list = main.findViewById(R.id.rvBookings);
        assertTrue(Host.viewText(list).contains("Soho Garage"));

        // Row 0 must be EARLY01, since its details are checked for that plate below.
        list.getChildAt(0).findViewById(R.id.photoBlur).performClick();
        UserSteps.idle();
        BookingDetailsFragment details = UserSteps.fragment((FragmentActivity) main, BookingDetailsFragment.class);
        Host.waitFor(() -> ((TextView) details.requireView().findViewById(R.id.tvVehicle)).getText().length() > 0, 20000);
        View d = details.requireView();
        assertTrue(((TextView) d.findViewById(R.id.tvVehicle)).getText().toString().contains("EARLY01"));
        assertEquals("Soho Garage", ((TextView) d.findViewById(R.id.tvName)).getText().toString());
        assertEquals(((TextView) list.getChildAt(0).findViewById(R.id.tvDateFrom)).getText().toString(),
                ((TextView) d.findViewById(R.id.tvDateFrom)).getText().toString());
    }

    /** A new customer of the United Kingdom (an off-street country) signed up and logged in: the off-street main screen. */
    static Activity offStreetCustomer() throws Exception {
        UserSteps.lastEmail = UserSteps.newEmail();
        // Six zero-padded digits come from the clock's microseconds; for example, 123456 gives
        // +447400123456.
        String phone = "+447400" + String.format("%06d", System.nanoTime() / 1000 % 1000000);
        UserSteps.signUp(UserSteps.startToLogin("United Kingdom"), UserSteps.lastEmail, phone, UserSteps.PASSWORD);
        Activity main = UserSteps.logIn(UserSteps.startToLogin("United Kingdom"), UserSteps.lastEmail, UserSteps.PASSWORD);
        assertEquals(OffStreetMainActivity.class, main.getClass());
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        // The search is depth-first: the view itself is checked before its children, in order. The
        // first match wins, and null means no view of that type.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
