/*
 * Tests that options chosen on the payment summary reach the server's order. The helpers create a
 * driver with a vehicle, a card and push reminders turned on, then log in at given coordinates.
 * Each test sets a reminder period by scrolling the picker's wheels and confirming the dialog. It
 * then ticks check boxes, pays and waits for the confirmation dialog. Finally it reads the first
 * order's options from the server: element 0 is the reminder delay as an ISO 8601 duration, 1 is
 * the renewal flag and 2 the SMS options.
 */
package group.flowbird.mpp.jobs;

import static group.flowbird.mpp.MapSteps.*;
import static group.flowbird.mpp.ParkingSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.app.AlertDialog;

import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.views.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Job: the options set on the summary before paying reach the server's order: the reminder delay
 * picked on its wheel, the SMS confirmation and reminder the server offers, the auto-renewal of a
 * long-term product.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SummaryOptionsTest {

    @Test
    public void theReminderDelayAndSmsAlertsGoWithThePayment() throws Exception {
        Activity main = driverWithPushRemindersAt("SO123AB", 45.7672, 4.8340);
        Activity summary = summaryOfAnHourInLyon(main, "SO123AB");
        // Waiting for the card label ensures the summary has loaded the card before the options
        // are set.
        waitForText(summary, "VISA 1111");

        // the reminder: 30 minutes before the end, turned on the picker's wheel
        summary.findViewById(R.id.reminderPeriodLinearLayout).performClick();
        // The picker is found by the "15" it shows when it opens.
        Dialog picker = waitForDialog("15");
        // The assertion below reads row 30 - 5 = 25 as 30 minutes.
        turnTo(picker.findViewById(R.id.wheelView), 30 - 5);
        ((AlertDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.idle();
        // The label is "30" followed by the app's short minutes string, so the test does not
        // depend on the locale.
        assertShows(summary, R.id.reminderDelayValueTextView, "30" + summary.getString(R.string.parkings_create_ticket_confirmation_minutes_short));

        summary.findViewById(R.id.smsConfirmationCheckBox).performClick();
        summary.findViewById(R.id.smsReminderCheckBox).performClick();
        buy(summary);
        waitForDialog("Payment confirmed");
        List<String[]> options = server().orderOptions(UserSteps.lastEmail);
        assertEquals("PT30M", options.get(0)[0]);
        // The server lists smsReminder before smsConfirmation, even though the boxes were ticked
        // in the other order.
        assertEquals("smsReminder,smsConfirmation", options.get(0)[2]);
    }

    @Test
    public void aLongTermProductIsRenewedAndRemindedAsTheSummarySays() throws Exception {
        // These coordinates and the zone opened below place this ticket in Paris rather than Lyon.
        Activity main = driverWithPushRemindersAt("AR123AB", 48.8604, 2.3374);
        pickCar(main, "AR123AB");
        openZone(main, "Louvre", 48.8606, 2.3376);
        Activity status = next(main);
        clickRow(waitForText(status, "Resident"));
        Activity type = next(status);
        // An empty text matches any view once the screen is up, and its root leads to the button
        // that shows more product types.
        UserSteps.tap(waitForText(type, "").getRootView().findViewById(R.id.btnAnotherType));
        clickRow(waitForText(type, "Resident week"));
        Activity summary = next(type);
        waitForText(summary, "VISA 1111");
        android.widget.CheckBox renewal = summary.findViewById(R.id.autoRenewalCheckbox);
        // The renewal box must be visible for this long-term product before it is ticked.
        assertEquals(android.view.View.VISIBLE, renewal.getVisibility());
        renewal.performClick();

        // the long-term reminder: 2 days 3 hours before the end, on the picker's two wheels
        summary.findViewById(R.id.reminderPeriodLinearLayout).performClick();
        Dialog picker = waitForDialog("");
        // The long-term picker has separate day and hour wheels, and each row index here is the
        // count itself.
        turnTo(picker.findViewById(R.id.main_wv_days), 2);
        turnTo(picker.findViewById(R.id.main_wv_hours), 3);
        ((AlertDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.idle();

        buy(summary);
        waitForDialog("Payment confirmed");
        String[] options = server().orderOptions(UserSteps.lastEmail).get(0);
        assertEquals("true", options[1]);
        // P2DT3H is the ISO 8601 form of the 2 days and 3 hours set on the wheels.
        assertEquals("P2DT3H", options[0]);
    }

    /** A driver as {@link ParkingSteps#driverAt} who has turned reminders by push on. */
    static Activity driverWithPushRemindersAt(String plate, double latitude, double longitude) throws Exception {
        // signUp returns the new login, which receives the vehicle. The card's last four digits
        // give the "VISA 1111" label the tests wait for.
        server().addVehicle(ParkingSteps.signUp(), plate, "My car");
        server().addCard(UserSteps.lastEmail, "411111XXXXXX1111");
        backend.ServerReminders.set(UserSteps.lastEmail, "isReminderPush", "true");
        return ParkingSteps.logInAt(latitude, longitude);
    }

    /** A finger turns the wheel to the row and lets go: the wheel settles on it. */
    static void turnTo(android.view.View view, int row) throws InterruptedException {
        WheelView wheel = (WheelView) view;
        // One row's measured height comes from the first child of the wheel's first child, so the
        // wheel must already be laid out.
        int rowHeight = ((android.view.ViewGroup) wheel.getChildAt(0)).getChildAt(0).getMeasuredHeight();
        // The scroll offset is row times row height; for example, row 25 with 40-pixel rows
        // scrolls to 1000.
        wheel.scrollTo(0, row * rowHeight);
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (10,10), with no ACTION_DOWN before it, is enough to make the wheel
        // settle on the row it was scrolled to.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        UserSteps.idle();
    }
}
