package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.MapSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Job: walk to my car: from an ongoing ticket, the walking route from the device to the zone, with its time and distance. */
@RunWith(RobolectricTestRunner.class)
public class WalkToCarTest {

    @Test
    public void showsTheRouteFromTheDeviceToTheCar() throws Exception {
        // the device north-east of the car, which is parked in Lyon's Terreaux zone
        MapSteps.deviceAt(45.7760, 4.8420, true);
        String email = UserSteps.newEmail();
        BackendServer server = Host.start();
        server.addCustomer(email, UserSteps.PASSWORD);
        server.addVehicle(email, "WK123CD", "My car");
        server.addCard(email, "XXXXXXXXXXXX1111");
        server.addTicket(email, "69001", "WK123CD", 60);
        Activity main = UserSteps.logIn(UserSteps.startToLogin("France"), email, UserSteps.PASSWORD);

        // with a ticket ongoing, the main screen shows the sessions: the ticket's go-to-car button
        Host.waitFor(() -> {
            UserSteps.layout(main);
            return MapSteps.find(main.getWindow().getDecorView(), v -> v.getId() == R.id.goBackToCar) != null;
        }, 20000);
        MapSteps.find(main.getWindow().getDecorView(), v -> v.getId() == R.id.goBackToCar).performClick();

        // the route map: the directions answer's time and distance (1.1 km on foot), framed on both ends
        Host.waitFor(() -> "13 min".equals(text(main, R.id.tvRouteDetailsTime)), 20000);
        assertEquals("1.1 km", text(main, R.id.tvRouteDetailsDistance));
        GoogleMap map = MapSteps.map(main);
        assertEquals((45.7760 + 45.7675) / 2, map.getCameraPosition().target.latitude, 1e-3);
        assertEquals((4.8420 + 4.8336) / 2, map.getCameraPosition().target.longitude, 1e-3);
        assertTrue("street-level zoom", map.getCameraPosition().zoom > 13);
    }

    private static String text(Activity activity, int id) {
        View v = MapSteps.find(activity.getWindow().getDecorView(), x -> x.getId() == id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
