package group.flowbird.mpp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import backend.BackendServer;

/** Shared steps of the map jobs: where the device stands, a signed-in customer with a car, the map and its taps. */
public final class MapSteps {

    /** By the Terreaux zone in Lyon (zones.json). */
    public static final double LYON_LAT = 45.7672;
    public static final double LYON_LON = 4.8340;

    private MapSteps() {
    }

    /** The device's location is on and its GPS has a fix at the point; the permission is granted or not. */
    public static void deviceAt(double lat, double lon, boolean permission) {
        Context app = RuntimeEnvironment.getApplication();
        if (permission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
    }

    /** A new customer with a car on the server, signed in through the app's screens: the main screen. */
    public static Activity signedInWithCar(String plate) throws Exception {
        String email = UserSteps.newEmail();
        UserSteps.lastEmail = email;
        UserSteps.signUp(UserSteps.startToLogin("France"), email, UserSteps.newPhone(), UserSteps.PASSWORD);
        BackendServer.current().addVehicle(email, plate, "My car");
        return UserSteps.logIn(UserSteps.startToLogin("France"), email, UserSteps.PASSWORD);
    }

    /** Taps the vehicle's row on the parking tab. */
    public static void pickCar(Activity main, String plate) throws InterruptedException {
        clickRow(waitForText(main, plate));
    }

    /** Starts the activity of the type the app asked for, passing over other requests (Android's own, as the permission dialog). */
    public static Activity followTo(Activity from, Class<? extends Activity> type) throws Exception {
        android.content.Intent next;
        while ((next = UserSteps.next(from)) != null
                && (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName()))) {
            shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no " + type.getSimpleName() + " started from " + from, next);
        return Host.follow(from);
    }

    /** Taps the list row that shows the view. */
    public static void clickRow(View view) {
        View row = view;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
        UserSteps.idle();
    }

    /** The map shown on the screen, once ready. */
    public static GoogleMap map(Activity activity) throws InterruptedException {
        MapView view = waitForView(activity, MapView.class);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        view.getMapAsync(map::set);
        Host.waitFor(() -> map.get() != null, 20000);
        return map.get();
    }

    /** A finger tap on the map view at the place. */
    public static void tap(Activity activity, GoogleMap map, LatLng place) throws InterruptedException {
        MapView view = waitForView(activity, MapView.class);
        android.graphics.Point p = map.getProjection().toScreenLocation(place);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        UserSteps.idle();
    }

    /** Waits for a shown text view whose text contains the text. */
    public static TextView waitForText(Activity activity, String text) throws InterruptedException {
        return waitForText(activity.getWindow().getDecorView(), text);
    }

    /** Waits for a shown text view under the root whose text contains the text. */
    public static TextView waitForText(View root, String text) throws InterruptedException {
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
        return (TextView) found.get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T waitForView(Activity activity, Class<T> type) throws InterruptedException {
        AtomicReference<View> found = new AtomicReference<>();
        Host.waitFor(() -> {
            found.set(find(activity.getWindow().getDecorView(), type::isInstance));
            return found.get() != null;
        }, 20000);
        assertNotNull(found.get());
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

    /** The colours of the view's pixels, drawn as on the screen (native graphics). */
    public static Set<Integer> colours(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Set<Integer> colours = new HashSet<>();
        for (int pixel : pixels) {
            colours.add(pixel);
        }
        return colours;
    }

    /** Runs the main looper for a while (answers and camera moves settle). */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Host.waitFor(() -> System.currentTimeMillis() > end, millis + 5000);
    }
}
