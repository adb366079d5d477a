package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.fragments.offstreet.OffStreetReservationMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job (first part): off-street booking from the reservation tab: a place searched through the Places
 * service opens the reservation map and is kept among the recent searches (the app's Room database).
 */
@RunWith(RobolectricTestRunner.class)
public class OffStreetBookingTest {

    @Test
    public void aSearchedPlaceOpensTheMapAndIsKeptInTheRecentSearches() throws Exception {
        Host.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = BookingsTest.offStreetCustomer();
        FinesTest.tab(main, R.id.reservation);
        UserSteps.layout(main);
        ((EditText) main.findViewById(R.id.search_field)).setText("Brewer Street, London");
        RecyclerView results = main.findViewById(R.id.recycler_view);
        Host.waitFor(() -> {
            UserSteps.layout(main);
            return results.getChildCount() == 1;
        }, 20000);
        results.getChildAt(0).performClick();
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
        assertTrue(Host.viewText(results).contains("Brewer Street, London"));
    }
}
