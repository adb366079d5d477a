package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.MapSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.ChoosePosActivity;
import group.flowbird.mpp.activities.CityPickerActivity;
import group.flowbird.mpp.activities.CountryPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: picking the city by hand when there is no location: the manual selection offers the park facilities'
 * countries, then the country's cities; the chosen city goes back to the parking tab, whose map opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualZoneTest {

    @Test
    public void picksACountryThenACityAndTheMapOpensOnIt() throws Exception {
        Activity main = MapSteps.signedInWithCar("MZ123AB");
        // as the parking tab does when it has no location (for brands that do not show the map without one)
        main.startActivityForResult(new Intent(main, ChoosePosActivity.class), 30);
        ChoosePosActivity choose = (ChoosePosActivity) MapSteps.followTo(main, ChoosePosActivity.class);
        UserSteps.idle();

        choose.findViewById(com.parkeon.whoosh.R.id.nextButton).performClick();
        CountryPickerActivity countries = (CountryPickerActivity) UserSteps.followTo(choose, CountryPickerActivity.class);
        UserSteps.layout(countries);
        // the park facilities' countries only
        assertEquals("F\nFrance\nU\nUnited Kingdom\n", Host.viewText(countries.findViewById(android.R.id.content)).replace("Parking\n", ""));
        UserSteps.click(countries, "France");
        UserSteps.returnResult(choose, countries);

        CityPickerActivity cities = (CityPickerActivity) UserSteps.followTo(choose, CityPickerActivity.class);
        UserSteps.layout(cities);
        // that country's cities, under their initials
        String shown = Host.viewText(cities.findViewById(group.flowbird.mpp.R.id.city_picker_listview));
        assertTrue(shown, shown.contains("L\nLyon\nP\nParis\n") && !shown.contains("London"));
        MapSteps.clickRow(MapSteps.waitForText(cities, "Lyon"));
        UserSteps.returnResult(choose, cities);

        UserSteps.returnResult(main, choose);
        GoogleMap map = MapSteps.map(main);
        Host.waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 45.7640) < 1e-4
                && Math.abs(map.getCameraPosition().target.longitude - 4.8357) < 1e-4, 20000);
    }
}
