package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.MapSteps;
import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.dialogs.ReservationConfirmDialog;
import group.flowbird.mpp.fragments.offstreet.OffStreetPayForParkingFragment;
import group.flowbird.mpp.fragments.offstreet.OffStreetPickVehicleForReservationFragment;
import group.flowbird.mpp.fragments.offstreet.OffStreetReservationMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;

/**
 * Job: off-street booking from the reservation tab: a place searched through the Places service opens
 * the reservation map and is kept among the recent searches (the app's Room database); the garage the
 * server offers there is booked for a vehicle and paid with the card, beside its booking for tomorrow.
 */
@RunWith(RobolectricTestRunner.class)
public class OffStreetBookingTest {

    @Test
    public void aSearchedPlaceOpensTheMapAndIsKeptInTheRecentSearches() throws Exception {
        Host.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = BookingsTest.offStreetCustomer();
        RecyclerView results = search(main, "Westminster");
        Host.waitFor(() -> ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OffStreetReservationMapFragment), 20000);

        // back on the search screen, with an empty field: the place is among the recent searches (Room)
        main.onBackPressed();
        UserSteps.idle();
        ((EditText) main.findViewById(R.id.search_field)).setText("");
        android.view.View label = main.findViewById(R.id.recent_searches_label);
        Host.waitFor(() -> {
            UserSteps.layout(main);
            return label.getVisibility() == android.view.View.VISIBLE && results.getChildCount() == 1;
        }, 20000);
        assertTrue(Host.viewText(results).contains("Westminster, London"));
    }

    @Test
    public void aGarageFoundForThePlaceIsBookedForAVehicleAndPaid() throws Exception {
        BackendServer server = Host.start();
        // the device stands 2 km off; the place searched is the garage's
        MapSteps.deviceAt(51.52138, -0.16254, true);
        FragmentActivity main = (FragmentActivity) BookingsTest.offStreetCustomer();
        String login = UserSteps.lastEmail;
        server.addVehicle(login, "LN12ABC", "Mini");
        server.addCard(login, "XXXXXXXXXXXX4242");
        // the car is booked there for tomorrow already, which today's booking does not overlap
        java.time.Instant tomorrow = java.time.Instant.now().plusSeconds(86400);
        server.addBooking(login, BookingsTest.GARAGE, "LN12ABC", tomorrow, tomorrow.plusSeconds(3 * 3600));
        search(main, "Soho Garage");

        // the map of the place: the garage the server offers there for the next five hours, tapped
        shown(main, OffStreetReservationMapFragment.class);
        GoogleMap map = MapSteps.map(main);
        MapSteps.settle(2000);
        MapSteps.tap(main, map, new LatLng(51.5136, -0.1365));
        MapSteps.waitForText(main, "Soho Garage");
        android.widget.TextView book = main.findViewById(R.id.bottom_sheet_button_container).findViewById(R.id.button);
        assertTrue(book.getText().toString(), book.getText().toString().contains("£17.50")); // five hours at the garage
        book.performClick();

        // the vehicle, then the payment with the customer's card
        shown(main, OffStreetPickVehicleForReservationFragment.class);
        MapSteps.clickRow(MapSteps.waitForText(main, "LN12ABC"));
        OffStreetPayForParkingFragment pay = shown(main, OffStreetPayForParkingFragment.class);
        MapSteps.waitForText(pay.requireView(), "4242");
        pay.requireView().findViewById(R.id.btnPurchase).performClick();
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(ReservationConfirmDialog.class.getName()) != null, 20000);

        // the booking is paid on the server; the confirmation shows it as the server has it
        java.util.List<String[]> orders = server.orders(login);
        assertEquals(2, orders.size());
        assertEquals("confirmed", orders.get(1)[1]);
        ReservationConfirmDialog confirmation = (ReservationConfirmDialog) main.getSupportFragmentManager()
                .findFragmentByTag(ReservationConfirmDialog.class.getName());
        android.widget.TextView parking = confirmation.requireView().findViewById(R.id.parking_val);
        Host.waitFor(() -> "Soho Garage".contentEquals(parking.getText()), 20000);
        android.widget.TextView vehicle = confirmation.requireView().findViewById(R.id.vehicle_val);
        assertTrue(vehicle.getText().toString(), vehicle.getText().toString().contains("LN12ABC"));
    }

    /** On the reservation tab, the place typed in the search field and its one result picked: the results' list. */
    private static RecyclerView search(Activity main, String place) throws Exception {
        FinesTest.tab(main, R.id.reservation);
        UserSteps.layout(main);
        ((EditText) main.findViewById(R.id.search_field)).setText(place);
        RecyclerView results = main.findViewById(R.id.recycler_view);
        Host.waitFor(() -> {
            UserSteps.layout(main);
            return results.getChildCount() == 1;
        }, 20000);
        results.getChildAt(0).performClick();
        return results;
    }

    /** Waits until the activity shows a fragment of the type. */
    private static <T extends androidx.fragment.app.Fragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        Host.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null), 20000);
        return UserSteps.fragment(activity, type);
    }
}
