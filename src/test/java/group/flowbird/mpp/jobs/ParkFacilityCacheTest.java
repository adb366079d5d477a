package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.model.pojo.map.ParkFacility;
import group.flowbird.mpp.utils.ParkFacilityProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: the park-facility list: fetched from the server once signed in, kept on the device with the biggest
 * facility radius, and read back from there by the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkFacilityCacheTest {

    @Test
    public void theServersFacilitiesAreKeptWithTheirBiggestRadius() throws Exception {
        Activity main = UserSteps.signedIn();
        ParkFacilityProvider provider = ((AbstractActivity) main).parkFacilityProvider;
        Host.waitFor(provider::isInitialized, 20000);

        // a new reader (as the map and the manual selection make) gets the list from the device
        List<String> names = new ArrayList<>();
        for (ParkFacility f : new ParkFacilityProvider(main).readParkFacilityList()) {
            names.add(f.getName());
        }
        assertEquals("[Paris, Lyon, Paris Garage Opera, London, Bordeaux, Annecy, Soho Garage]", names.toString());
        assertEquals(9f, main.getSharedPreferences("com.parkeon-mpp.androidapp.preferences", Context.MODE_PRIVATE)
                .getFloat(ParkFacilityProvider.BIGGEST_SAVED_PARK_FACILITY_RADIUS_KM_PREF_KEY, 0f), 0f);
        // the facility nearest a place, from the kept list
        assertEquals("Lyon", new ParkFacilityProvider(main)
                .getParFacilityBeside(new com.google.android.gms.maps.model.LatLng(45.76, 4.84)).getName());
    }
}
