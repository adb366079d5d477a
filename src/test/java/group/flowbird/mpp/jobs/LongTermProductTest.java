package group.flowbird.mpp.jobs;

import static group.flowbird.mpp.MapSteps.*;
import static group.flowbird.mpp.ParkingSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Job: a long-term product: the resident user type of a zone whose tariff sells products opens the
 * ticket type screen on the wheel; the other ticket type lists the products; the one picked is
 * ordered and paid at the server's price.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongTermProductTest {

    @Test
    public void aResidentWeekIsBoughtFromTheProductList() throws Exception {
        Activity main = ParkingSteps.driverAt("LT123AB", 48.8604, 2.3374);
        pickCar(main, "LT123AB");
        openZone(main, "Louvre", 48.8606, 2.3376);
        Activity status = next(main);
        clickRow(waitForText(status, "Resident"));

        Activity type = next(status);
        // the zone sells hourly tickets too: the wheel first, then the other ticket type
        waitForView(type, group.flowbird.mpp.views.circleDurationPicker.CircularProgressBar.class);
        UserSteps.tap(type.findViewById(R.id.btnAnotherType));
        clickRow(waitForText(type, "Resident week"));

        Activity summary = next(type);
        waitForText(summary, "VISA 1111");
        buy(summary);
        waitForDialog("Payment confirmed");
        List<String[]> orders = server().orders(UserSteps.lastEmail);
        assertEquals("confirmed", orders.get(0)[1]);
        assertEquals("900", orders.get(0)[2]);
        String[] choice = server().orderChoices(UserSteps.lastEmail).get(0);
        assertEquals("2", choice[0]);
        assertEquals("RES_WEEK", choice[1]);
    }
}
