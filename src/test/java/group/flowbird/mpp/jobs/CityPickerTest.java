/*
 * Launches the place choice with an empty intent and follows its next button to the country
 * picker, then to the city picker. Each picker's result is handed back with
 * UserSteps.returnResult. The test checks that the city list shows French entries under their
 * initial letter and leaves London out. The picked city comes back as a name string, while the
 * place choice finishes and returns a ParkFacility under the same extra key.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.Host;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.ChoosePosActivity;
import group.flowbird.mpp.activities.CityPickerActivity;
import group.flowbird.mpp.activities.CountryPickerActivity;
import group.flowbird.mpp.fragments.parking.ParkingManualSelectionFragment;
import group.flowbird.mpp.model.pojo.map.ParkFacility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: the city picker, reached as the code implies: the place choice without a location fix
 * (ChoosePosActivity, started by the parking flow for request 30) offers a country, then its cities;
 * the picked city goes back to the place choice's caller as a park facility.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @Test
    public void thePickedCityReturnsToTheCallerAsAParkFacility() throws Exception {
        UserSteps.signedIn();
        ChoosePosActivity place = Host.launch(ChoosePosActivity.class, new Intent());
        // The next button's id comes from the com.parkeon.whoosh R class, not the app's own R.
        AccountSteps.shown(place, ParkingManualSelectionFragment.class).requireView()
                .findViewById(com.parkeon.whoosh.R.id.nextButton).performClick();
        CountryPickerActivity countries = (CountryPickerActivity) UserSteps.followTo(place, CountryPickerActivity.class);
        AccountSteps.tapRow(countries, "France");
        // Hands France back to the place choice, which then opens the city picker.
        UserSteps.returnResult(place, countries);

        CityPickerActivity cities = (CityPickerActivity) UserSteps.followTo(place, CityPickerActivity.class);
        UserSteps.layout(cities);
        // "L" is a letter header of the list.
        assertNotNull(AccountSteps.find(cities.getWindow().getDecorView(), "L"));
        assertNotNull(AccountSteps.find(cities.getWindow().getDecorView(), "Paris"));
        // London is left out, so only cities of the picked country are listed.
        assertNull(AccountSteps.find(cities.getWindow().getDecorView(), "London"));
        AccountSteps.tapRow(cities, "Lyon");
        // The city picker's result holds the city as a plain name string.
        assertEquals("Lyon", shadowOf(cities).getResultIntent().getStringExtra("com.parkeon-mpp.androidapp.city_chosen"));
        UserSteps.returnResult(place, cities);

        assertEquals(true, place.isFinishing());
        // The place choice reuses the same extra key but puts a ParkFacility there, so the value
        // is cast before its name is read.
        Object chosen = shadowOf(place).getResultIntent().getExtras().get("com.parkeon-mpp.androidapp.city_chosen");
        assertEquals("Lyon", ((ParkFacility) chosen).getName());
    }
}
