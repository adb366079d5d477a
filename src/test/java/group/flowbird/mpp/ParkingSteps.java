package group.flowbird.mpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.shadows.ShadowDialog;


import backend.BackendServer;

/**
 * The shared steps of buying a parking ticket, done as a user does them: a signed-in driver with a
 * vehicle and a card, standing by a zone; the vehicle picked on the parking tab, the zone tapped on
 * the map and opened from its info panel.
 */
public final class ParkingSteps {

    private ParkingSteps() {
    }

    /**
     * A new customer signed up through the app, given a vehicle and a default card on the server,
     * then logged in from a fresh start, the device standing at the point: the app's main screen.
     * The e-mail is {@link UserSteps#lastEmail}.
     */
    public static Activity driverAt(String plate, double latitude, double longitude) throws Exception {
        server().addVehicle(signUp(), plate, "My car");
        server().addCard(UserSteps.lastEmail, "411111XXXXXX1111");
        return logInAt(latitude, longitude);
    }

    /** A new customer signed up through the app (not logged in yet): the e-mail. */
    public static String signUp() throws Exception {
        UserSteps.lastEmail = UserSteps.newEmail();
        UserSteps.signUp(UserSteps.startToLogin("France"), UserSteps.lastEmail, UserSteps.newPhone(), UserSteps.PASSWORD);
        return UserSteps.lastEmail;
    }

    /** The last customer logged in from a fresh start, the device standing at the point: the main screen. */
    public static Activity logInAt(double latitude, double longitude) throws Exception {
        MapSteps.deviceAt(latitude, longitude, true);
        return UserSteps.logIn(UserSteps.startToLogin("France"), UserSteps.lastEmail, UserSteps.PASSWORD);
    }

    public static BackendServer server() {
        return BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    /** Zooms in on the zone, taps its marker on the map, then its info panel. */
    public static void openZone(Activity main, String label, double latitude, double longitude) throws Exception {
        GoogleMap map = MapSteps.map(main);
        MapSteps.settle(2000);
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
        MapSteps.settle(1500);
        MapSteps.tap(main, map, new LatLng(latitude, longitude));
        MapSteps.waitForText(main, label);
        clickableParent(main.findViewById(R.id.infoLinearLayout)).performClick();
    }

    /**
     * The vehicle picked, the Terreaux zone in Lyon centre opened and an hour turned on its wheel: 40 paid minutes
     * (20 free) at 3.00 an hour, €2.00; then buy on the wheel: the summary.
     */
    public static Activity summaryOfAnHourInLyon(Activity main, String plate) throws Exception {
        MapSteps.pickCar(main, plate);
        openZone(main, "Terreaux", 45.7675, 4.8336);
        Activity duration = next(main);
        clickLabel(duration, "1h");
        assertShows(duration, R.id.currentAmount, "€2.00");
        duration.findViewById(R.id.buyTicketButton).performClick();
        return next(duration);
    }

    /** On the user-type screen: the standard rate, then an hour on the wheel, which shows the price: the wheel. */
    public static Activity standardHour(Activity status, String price) throws Exception {
        MapSteps.clickRow(MapSteps.waitForText(status, "Standard"));
        Activity duration = next(status);
        clickLabel(duration, "1h");
        assertShows(duration, R.id.currentAmount, price);
        return duration;
    }

    /** Taps the label of a step around the duration wheel (its text, first line). */
    public static void clickLabel(Activity duration, String label) throws InterruptedException {
        Host.waitFor(() -> MapSteps.find(duration.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().equals(label)) != null, 20000);
        View v = MapSteps.find(duration.getWindow().getDecorView(), x -> x instanceof TextView
                && ((TextView) x).getText().toString().equals(label));
        assertTrue(v.performClick());
    }

    /**
     * On the summary: the user scrolls down to its bottom (as the buy button asks first), then taps
     * buy. Robolectric draws no frame, so the window's scroll notice that the next frame sends is
     * sent here.
     */
    public static void buy(Activity summary) throws InterruptedException {
        android.widget.ScrollView scroll = MapSteps.waitForView(summary, android.widget.ScrollView.class);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        UserSteps.idle();
        assertTrue(summary.findViewById(R.id.buyTicketButton).performClick());
    }

    /** Waits until the view shows the text (fails with what it shows instead). */
    public static void assertShows(Activity activity, int id, String expected) throws InterruptedException {
        try {
            Host.waitFor(() -> expected.equals(((TextView) activity.findViewById(id)).getText().toString()), 10000);
        } catch (AssertionError e) {
            org.junit.Assert.assertEquals(expected, ((TextView) activity.findViewById(id)).getText().toString());
        }
    }

    /** Waits until the activity asked for another one and starts it. */
    public static Activity next(Activity from) throws Exception {
        Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 20000);
        return Host.follow(from);
    }

    /** The dialog shown now, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Waits for a shown dialog holding the text; returns it. */
    public static Dialog waitForDialog(String text) throws InterruptedException {
        try {
            Host.waitFor(() -> dialog() != null && Host.viewText(dialog().getWindow().getDecorView()).contains(text), 20000);
        } catch (AssertionError e) {
            throw new AssertionError("no dialog with \"" + text + "\": "
                    + (dialog() == null ? "none" : Host.viewText(dialog().getWindow().getDecorView())));
        }
        return dialog();
    }

    public static View clickableParent(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }
}
