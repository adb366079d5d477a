/*
 * Robolectric tests with native graphics that buy parking in zones where no duration is picked on
 * the wheel, plus one where the brand hides vehicles. Each test places a driver with a plate near
 * a zone, picks the car, and opens the zone by name and coordinates. It then walks the screens
 * with next until a summary is bought. Orders are checked on the backend through assertPaid, which
 * expects a single confirmed order of a given amount in cents, or by counting orders where two are
 * made.
 */
package group.flowbird.mpp.jobs;

import static group.flowbird.mpp.MapSteps.*;
import static group.flowbird.mpp.ParkingSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Jobs: the zones that take no duration on the wheel: a one-tap minipark order, a Varioflex ticket
 * number, a pay-by-space bay number; each ends in a paid order on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoneKindsTest {

    @Test
    public void oneTapMiniparkIsPaidFromItsSummary() throws Exception {
        // The driver's plate is also the car picked next, and the device is placed close to the
        // coordinates of the zone opened.
        Activity main = ParkingSteps.driverAt("MP123AB", 45.8995, 6.1298);
        pickCar(main, "MP123AB");
        openZone(main, "Paquier", 45.9000, 6.1300);
        Activity summary = next(main);
        waitForText(summary, "Annecy Paquier");
        buy(summary);
        waitForDialog("Payment confirmed");
        // 800 cents is €8.00, and it must be the only order for this login.
        assertPaid(800);
    }

    @Test
    public void aSecondMiniparkInTheZoneAsksFirst() throws Exception {
        Activity main = ParkingSteps.driverAt("MP456AB", 45.8995, 6.1298);
        pickCar(main, "MP456AB");
        openZone(main, "Paquier", 45.9000, 6.1300);
        Activity summary = next(main);
        buy(summary);
        // The feedback button on the payment dialog leads on to the main screen, where the new
        // ticket is listed as "Paquier (74001)".
        waitForDialog("Payment confirmed").findViewById(R.id.summary_feedback_button).performClick();
        // the main screen opens its sessions tab once the server listed the ticket: the user waits for it
        // (a tab tapped before is switched back), then goes to the parking tab's vehicle list
        Activity again = next(summary);
        waitForText(again, "Paquier (74001)");
        UserSteps.click(again, "Parking");
        // Back on the parking tab, the car row now reads in the "label (plate)" form.
        pickCar(again, "My car (MP456AB)");
        openZone(again, "Paquier", 45.9000, 6.1300);
        // Opening the zone again with a ticket already there raises the duplicate question, found
        // by the app's own string. Its negative button still goes on to a second summary, and two
        // orders end up on the server.
        android.app.Dialog duplicate = waitForDialog(again.getString(R.string.parkings_create_ticket_confirmation_duplicate_tickets_found));
        ((androidx.appcompat.app.AlertDialog) duplicate).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity second = next(again);
        buy(second);
        waitForDialog("Payment confirmed");
        assertEquals(2, server().orders(UserSteps.lastEmail).size());
    }

    @Test
    public void varioflexTicketNumberIsCheckedThenOrdered() throws Exception {
        Activity main = ParkingSteps.driverAt("VF123AB", 45.8962, 6.1232);
        pickCar(main, "VF123AB");
        openZone(main, "Sainte-Claire", 45.8960, 6.1230);
        Activity vario = next(main);
        // The ticket field is reached through the root view of the zone name's text, once that
        // text is shown.
        EditText ticket = (EditText) waitForText(vario, "Sainte-Claire").getRootView().findViewById(R.id.edit_text_ticket_id);
        ticket.setText("0");
        vario.findViewById(R.id.pbs_nextButton).performClick();
        // Both "0" and "AB12" are refused: pressing next starts no activity, and only "123456"
        // leads on to the summary.
        assertEquals(null, UserSteps.next(vario));
        ticket.setText("AB12");
        vario.findViewById(R.id.pbs_nextButton).performClick();
        assertEquals(null, UserSteps.next(vario));
        ticket.setText("123456");
        vario.findViewById(R.id.pbs_nextButton).performClick();
        Activity summary = next(vario);
        waitForText(summary, "Annecy Sainte-Claire");
        buy(summary);
        waitForDialog("Payment confirmed");
        assertPaid(800);
    }

    @Test
    public void payBySpaceTakesAKnownBayNumber() throws Exception {
        Activity main = ParkingSteps.driverAt("PB123AB", 48.8684, 2.3410);
        pickCar(main, "PB123AB");
        openZone(main, "Bourse", 48.8686, 2.3412);
        Activity pbs = next(main);
        EditText bay = (EditText) waitForText(pbs, "Bourse").getRootView().findViewById(R.id.spaceNumber);
        View nextButton = pbs.findViewById(R.id.pbs_nextButton);
        assertEquals(View.GONE, nextButton.getVisibility()); // no bay number yet: no way on
        bay.setText("999");
        // 999 is refused with an error on the field, while 103 is accepted as a bay of the zone.
        nextButton.performClick();
        assertNotNull(bay.getError()); // not a bay of this zone
        bay.setText("103");
        nextButton.performClick();
        Activity status = next(pbs);
        // The standard hour shows €4.00, which matches the 400 cents that assertPaid checks later.
        Activity duration = standardHour(status, "€4.00");
        duration.findViewById(R.id.buyTicketButton).performClick();
        Activity summary = next(duration);
        buy(summary);
        waitForDialog("Payment confirmed");
        assertPaid(400);
    }

    @Test
    public void anEmptyBayNumberSentFromTheKeyboardIsRefusedOnTheField() throws Exception {
        Activity main = ParkingSteps.driverAt("PB456AB", 48.8684, 2.3410);
        pickCar(main, "PB456AB");
        openZone(main, "Bourse", 48.8686, 2.3412);
        Activity pbs = next(main);
        EditText bay = (EditText) waitForText(pbs, "Bourse").getRootView().findViewById(R.id.spaceNumber);
        // Sends the keyboard's done action on the still-empty field. The field then shows the
        // app's parking space error, and no activity starts.
        bay.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals(pbs.getString(R.string.parking_create_ticket_parking_space_error), String.valueOf(bay.getError()));
        assertEquals(null, UserSteps.next(pbs));
    }

    static void assertPaid(int cents) {
        // Each order is a string array whose second entry is the status and third the amount in
        // cents. The amount is compared as text, so 800 must equal "800".
        List<String[]> orders = server().orders(UserSteps.lastEmail);
        assertEquals(1, orders.size());
        assertEquals("confirmed", orders.get(0)[1]);
        assertEquals(String.valueOf(cents), orders.get(0)[2]);
    }

    @Test
    public void withVehiclesHiddenAZoneGoesOnWithoutTheVehicle() throws Exception {
        // a brand that hides vehicles: the zone picked drops the vehicle picked before and asks the
        // catalog straight away; the wheel opens on an order without a vehicle, nothing is ordered yet
        hideVehicles();
        Activity main = ParkingSteps.driverAt("NV123AB", 45.7672, 4.8340);
        pickCar(main, "NV123AB");
        openZone(main, "Terreaux", 45.7675, 4.8336);
        Activity duration = next(main);
        clickLabel(duration, "1h");
        assertShows(duration, R.id.currentAmount, "€2.00");
        // The order being built holds no car, although one was picked before the zone, and the
        // server holds no order yet.
        assertNull(((group.flowbird.mpp.activities.AbstractActivity) duration).getRepository().getAccountRepository().getCurrentOrder().getCar());
        assertTrue(server().orders(UserSteps.lastEmail).isEmpty());
    }

    /**
     * The app's white-branding parameters read with the vehicle visibility feature off, as a brand
     * without vehicles has them: the parameters' manager parses the bundled file so changed.
     */
    private static void hideVehicles() throws Exception {
        // The presenter is built only to reach its manager of dynamic UI parameters.
        group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager manager =
                new group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter(org.robolectric.RuntimeEnvironment.getApplication()).dynamicUiParamsManager;
        group.flowbird.mpp.whitebranding.ui.parser.UiParamsParserJson json = new group.flowbird.mpp.whitebranding.ui.parser.UiParamsParserJson();
        // The parser field is private, so reflection replaces it with a parser that edits the
        // bundled parameters before parsing them.
        java.lang.reflect.Field parser = group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager.class.getDeclaredField("uiParamsParser");
        parser.setAccessible(true);
        parser.set(manager, new group.flowbird.mpp.whitebranding.ui.parser.UiParamsParser() {
            @Override
            public group.flowbird.mpp.whitebranding.ui.parser.params.UiParamsEntity parse(int resource, android.content.Context context) {
                try (java.io.InputStream in = context.getResources().openRawResource(resource)) {
                    // The \A delimiter makes the scanner return the whole raw resource as one
                    // token.
                    org.json.JSONObject params = new org.json.JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    // Only the default of the vehicle visibility feature's Enabled entry is set to
                    // false. The rest of the file goes unchanged through the real JSON parser.
                    params.getJSONObject("FeatureFlipping").getJSONObject("VehicleVisibilityFeature").getJSONObject("Enabled").put("default", false);
                    return json.parse(params.toString());
                } catch (Exception e) {
                    // parse declares no checked exception, so read or JSON errors are rethrown
                    // unchecked.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public group.flowbird.mpp.whitebranding.ui.parser.params.UiParamsEntity parse(String input) {
                return json.parse(input);
            }
        });
        // Resetting makes the manager parse its parameters again, now through the replaced parser.
        manager.resetUiParams();
    }
}
