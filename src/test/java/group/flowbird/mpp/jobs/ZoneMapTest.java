package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.MapSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.StatusListParkingActivity;
import group.flowbird.mpp.fragments.onstreet.ParkingMapFragment;
import group.flowbird.mpp.model.pojo.map.ParkFacility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Job: find a zone on the map: the zones the server returns around the device, a marker's sheet, the list, the search
 * (by number or address); zoomed out, the park facilities; the availability map's street levels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoneMapTest {

    private static final LatLng BELLECOUR = new LatLng(45.7578, 4.8320);

    @Test
    public void findsAZoneOnTheMap() throws Exception {
        MapSteps.deviceAt(MapSteps.LYON_LAT, MapSteps.LYON_LON, true);
        Activity main = MapSteps.signedInWithCar("GH789JK");
        MapSteps.pickCar(main, "GH789JK");
        GoogleMap map = MapSteps.map(main);

        // the map opens zoomed out past the biggest park facility (Paris, 9 km): park facilities only
        ParkingMapFragment fragment = UserSteps.fragment((FragmentActivity) main, ParkingMapFragment.class);
        Host.waitFor(() -> !fragment.getGoogleMapHelper().getAddedObjects().isEmpty(), 20000);
        assertTrue(fragment.getGoogleMapHelper().getAddedObjects().stream().allMatch(o -> o instanceof ParkFacility));

        // zoomed in where the device is, the zone nearest it is picked out: its sheet shows its name, number and city
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MapSteps.LYON_LAT, MapSteps.LYON_LON), 14));
        MapSteps.waitForText(main, "Terreaux (69001)");
        TextView header = main.findViewById(R.id.infoHeaderTextView);
        assertEquals("Lyon", ((TextView) main.findViewById(R.id.tvPosDetails)).getText().toString());

        // the list: the zones around the device, by number
        shadowOf(main).clickMenuItem(R.id.search);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        UserSteps.layout(main);
        assertTrue(Host.viewText(list).startsWith("69001\n69002\n"));

        // the search by zone number shows the server's zone
        ((EditText) main.findViewById(R.id.searchEditText)).setText("69002");
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1 && main.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE, 20000);
        UserSteps.layout(main);
        assertEquals("69002\n", Host.viewText(list));

        // back on the map, the user zooms in on Bellecour and taps its marker: the sheet shows that zone
        shadowOf(main).clickMenuItem(R.id.map);
        assertEquals(View.GONE, main.findViewById(R.id.search_layout).getVisibility());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(BELLECOUR, 16));
        MapSteps.settle(1500);
        MapSteps.tap(main, map, BELLECOUR);
        Host.waitFor(() -> header.getText().toString().equals("Bellecour (69002)"), 20000);

        // a tap on the sheet takes the zone for the order
        main.findViewById(R.id.infoLinearLayout).performClick();
        Host.waitFor(() -> UserSteps.next(main) != null, 20000);
        assertEquals(StatusListParkingActivity.class.getName(), UserSteps.next(main).getComponent().getClassName());
        assertEquals("Bellecour", ((AbstractActivity) main).getRepository().getAccountRepository().getCurrentOrder().getArea().getLabel());
    }

    @Test
    public void inParisTheAvailabilityMapColoursTheStreetsAndAnAddressSearchFindsLyon() throws Exception {
        MapSteps.deviceAt(48.8606, 2.3376, true);
        Activity main = MapSteps.signedInWithCar("PA123RS");
        MapSteps.pickCar(main, "PA123RS");
        GoogleMap map = MapSteps.map(main);
        MapSteps.settle(2000);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.8606, 2.3376), 16));
        MapSteps.waitForText(main, "Louvre (75001)");

        // the availability map: the streets around, each in the colour of its level now (the data's three differ at any hour)
        main.findViewById(R.id.change_mapType_button).performClick();
        UserSteps.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.availability).performClick();
        View mapView = MapSteps.waitForView(main, MapView.class);
        Host.waitFor(() -> {
            UserSteps.layout(main);
            return MapSteps.colours(mapView).containsAll(Arrays.asList(Color.GREEN, main.getColor(R.color.orange), Color.RED));
        }, 20000);

        // an address searched: Bellecour, in Lyon, whose zones the list then shows
        shadowOf(main).clickMenuItem(R.id.search);
        ((EditText) main.findViewById(R.id.searchEditText)).setText("Bellecour");
        RecyclerView list = main.findViewById(R.id.recycler_view);
        Host.waitFor(() -> {
            UserSteps.layout(main);
            return Host.viewText(list).contains("69002\n");
        }, 20000);
        assertFalse(Host.viewText(list).contains("75001"));
    }
}
