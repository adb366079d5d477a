package group.flowbird.mpp.jobs;

import static group.flowbird.mpp.MapSteps.*;
import static group.flowbird.mpp.ParkingSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Instant;
import java.util.Date;
import java.util.List;

/**
 * Job: start an on-street session: the parking tab, the vehicle, the zone on the map, the duration
 * on the wheel, the summary, pay with the card; the ticket shows under ongoing sessions with the
 * price and end time the server computed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnStreetSessionTest {

    @Test
    public void startsAPaidSessionInAZone() throws Exception {
        Activity main = ParkingSteps.driverAt("GH789JK", 45.7672, 4.8340);
        Activity summary = summaryOfAnHourInLyon(main, "GH789JK");
        waitForText(summary, "VISA 1111");
        buy(summary);
        android.app.Dialog confirmation = waitForDialog("Payment confirmed");
        List<String[]> orders = server().orders(UserSteps.lastEmail);
        assertEquals(1, orders.size());
        assertEquals("confirmed", orders.get(0)[1]);
        assertEquals("200", orders.get(0)[2]);

        confirmation.findViewById(R.id.summary_feedback_button).performClick();
        Activity sessions = next(summary);
        waitForText(sessions, "Terreaux (69001)");
        assertShows(sessions, R.id.paidTextView, "€2.00");
        assertEquals(android.text.format.DateFormat.getTimeFormat(RuntimeEnvironment.getApplication())
                .format(Date.from(Instant.parse(orders.get(0)[3]))), text(sessions, R.id.endTimeTextView));
    }

    /** An order reply that is not XML fails the order call instead of reading as an empty confirmation. */
    @Test(expected = java.io.IOException.class)
    public void anUnreadableOrderReplyIsAFailure() throws Exception {
        new group.flowbird.mpp.converters.SingleOrderConfirmationResponseConverter()
                .convert(okhttp3.ResponseBody.create(null, "<orderConfirmation><id>"));
    }

    @Test
    public void theForfeitStepIsMarkedOnTheWheelAndTheSummary() throws Exception {
        Activity main = ParkingSteps.driverAt("FP123AB", 45.9028, 6.1248);
        pickCar(main, "FP123AB");
        openZone(main, "Bonlieu", 45.9030, 6.1250);
        Activity duration = next(main);
        // the longest stay costs the zone's fine amount (25.00): the wheel shows the maximal cost
        clickLabel(duration, "3h");
        assertShows(duration, R.id.currentAmount, "€25.00");
        assertShows(duration, R.id.durationStatusTextView,
                ((group.flowbird.mpp.activities.AbstractActivity) duration).getTranslatedText(R.string.fps_wheel_maximal_cost_title).toString());
        duration.findViewById(R.id.buyTicketButton).performClick();
        Activity summary = next(duration);
        waitForText(summary, "VISA 1111");
        TextView total = (TextView) summary.findViewById(R.id.billingFaresTextView);
        assertEquals(((group.flowbird.mpp.activities.AbstractActivity) summary).getUiParams().getWarningColor(), total.getCurrentTextColor());
        buy(summary);
        waitForDialog("Payment confirmed");
        assertEquals("2500", server().orders(UserSteps.lastEmail).get(0)[2]);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
