package group.flowbird.mpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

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
        standAt(latitude, longitude);
        return UserSteps.logIn(UserSteps.startToLogin("France"), UserSteps.lastEmail, UserSteps.PASSWORD);
    }

    public static BackendServer server() {
        return BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    /** The device's location services on, with a fix at the point. */
    public static void standAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
    }

    /** Picks the vehicle on the parking tab's list. */
    public static void pickVehicle(Activity main, String plate) throws InterruptedException {
        clickItem(waitForText(main, plate));
    }

    /** Zooms in on the zone, taps its marker on the map, then its info panel. */
    public static void openZone(Activity main, String label, double latitude, double longitude) throws Exception {
        GoogleMap map = MapSteps.map(main);
        settle(2000);
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
        settle(1500);
        MapSteps.tap(main, map, new LatLng(latitude, longitude));
        waitForText(main, label);
        clickableParent(main.findViewById(R.id.infoLinearLayout)).performClick();
    }

    /** Taps the label of a step around the duration wheel (its text, first line). */
    public static void clickLabel(Activity duration, String label) throws InterruptedException {
        Host.waitFor(() -> find(duration.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().equals(label)) != null, 20000);
        View v = find(duration.getWindow().getDecorView(), x -> x instanceof TextView
                && ((TextView) x).getText().toString().equals(label));
        assertTrue(v.performClick());
    }

    /**
     * On the summary: the user scrolls down to its bottom (as the buy button asks first), then taps
     * buy. Robolectric draws no frame, so the window's scroll notice that the next frame sends is
     * sent here.
     */
    public static void buy(Activity summary) throws InterruptedException {
        android.widget.ScrollView scroll = waitForView(summary, android.widget.ScrollView.class);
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

    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Host.waitFor(() -> System.currentTimeMillis() > end, millis + 5000);
    }

    /** Waits for a shown text view whose text contains the given text. */
    public static View waitForText(Activity activity, String text) throws InterruptedException {
        return waitForText(activity.getWindow().getDecorView(), text);
    }

    public static View waitForText(View root, String text) throws InterruptedException {
        AtomicReference<View> found = new AtomicReference<>();
        try {
            Host.waitFor(() -> {
                found.set(find(root, v -> v instanceof TextView
                        && ((TextView) v).getText().toString().contains(text)));
                return found.get() != null;
            }, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on screen:\n" + Host.viewText(root));
        }
        return found.get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T waitForView(Activity activity, Class<T> type) throws InterruptedException {
        AtomicReference<View> found = new AtomicReference<>();
        Host.waitFor(() -> {
            found.set(find(activity.getWindow().getDecorView(), type::isInstance));
            return found.get() != null;
        }, 20000);
        return (T) found.get();
    }

    public static View find(View view, Predicate<View> test) {
        if (!view.isShown()) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View f = find(group.getChildAt(i), test);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A tap on the list row that shows the view. */
    public static void clickItem(View view) {
        View row = view;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
    }

    public static View clickableParent(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }
}
