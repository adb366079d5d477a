package group.flowbird.mpp.jobs;

import static group.flowbird.mpp.MapSteps.*;
import static group.flowbird.mpp.ParkingSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AbstractActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Job: the duration wheel's redeem code. The zone's code service is on: a code the server does not
 * know is refused with the app's wording and nothing is ordered; the zone's code orders the chosen
 * time with its reduction, which the summary shows and the server charges.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DurationWheelTest {

    @Test
    public void aRedeemCodeIsCheckedByTheServerAndTakesItsReduction() throws Exception {
        Activity main = ParkingSteps.driverAt("RC123AB", 45.7575, 4.8318);
        pickCar(main, "RC123AB");
        openZone(main, "Bellecour", 45.7578, 4.8320);
        Activity status = next(main);
        Activity duration = standardHour(status, "€2.00");

        enterCode(duration, "NOSUCHCODE");
        waitForDialog(((AbstractActivity) duration).getTranslatedText(R.string.parkings_code_input_invalid_error_message).toString());
        assertEquals(0, server().orders(UserSteps.lastEmail).size());
        dialog().dismiss();

        enterCode(duration, "BELLECOUR1");
        Activity summary = next(duration);
        waitForText(summary, "BELLECOUR1");
        assertShows(summary, R.id.billingFaresTextView, "€1.00");
        buy(summary);
        waitForDialog("Payment confirmed");
        List<String[]> orders = server().orders(UserSteps.lastEmail);
        assertEquals("confirmed", orders.get(0)[1]);
        assertEquals("100", orders.get(0)[2]);
    }

    /** Taps the wheel's code row, types the code in its dialog and confirms. */
    static void enterCode(Activity duration, String code) throws InterruptedException {
        duration.findViewById(R.id.llCodeField).performClick();
        Dialog input = waitForDialog("");
        ((EditText) input.findViewById(R.id.tietView)).setText(code);
        ((AlertDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.idle();
    }
}
