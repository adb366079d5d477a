package group.flowbird.mpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/**
 * Start an on-street session: sign in, the parking tab, the vehicle, the zone on the map, the
 * duration on the wheel, the summary, pay with the card; the ticket shows under ongoing sessions
 * with the price and end time the server computed from its tariff data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnStreetSessionTest {

    private static final String LOGIN = "driver@example.com";
    private static final String PASSWORD = "Secret123";

    @Test
    public void startsAPaidSessionInAZone() throws Exception {
        ShadowLog.stream = System.out;
        BackendServer server = Host.start();
        server.addCustomer(LOGIN, PASSWORD);
        server.addVehicle(LOGIN, "GH789JK", "My car");
        server.addCard(LOGIN, "411111XXXXXX1111");
        Context app = RuntimeEnvironment.getApplication();
        // a returning device: the country was chosen before, the tutorial seen
        app.getSharedPreferences("com.parkeon-mpp.androidapp.preferences", 0).edit()
                .putString("com.parkeon-mpp.androidapp.favourite_country", "FR").commit();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("firstStartTuto", false).commit();
        // the device stands in Lyon, by the Terreaux zone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.7672);
        here.setLongitude(4.8340);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);

        SplashActivity splash = Host.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Host.runServices();
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000);
        LoginActivity login = (LoginActivity) Host.follow(splash);
        ((TextView) login.findViewById(R.id.loginEditText)).setText(LOGIN);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(PASSWORD);
        login.findViewById(R.id.login_okButton).performClick();
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 20000);
        Activity main = Host.follow(login);

        // the parking tab: pick the vehicle
        View car = waitForText(main, "GH789JK");
        clickItem(car);
        settle(3000);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("SCREEN1 " + Host.screenText(main) + " dialog " + d + (d != null && d.isShowing() ? Host.viewText(d.getWindow().getDecorView()) : ""));

        // the zone on the map: tap its marker, then its info panel
        MapView mapView = waitForView(main, MapView.class);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        mapView.getMapAsync(map::set);
        Host.waitFor(() -> map.get() != null, 20000);
        settle(3000);
        android.graphics.Point zone = map.get().getProjection().toScreenLocation(new LatLng(45.7675, 4.8336));
        System.out.println("SCREEN " + main + " zone at " + zone + " cam " + map.get().getCameraPosition() + "\n" + Host.screenText(main));
        tap(mapView, new android.graphics.Point(zone.x, zone.y - 4));
        waitForText(main, "Terreaux");
        clickableParent(main.findViewById(R.id.infoLinearLayout)).performClick();
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 20000);
        Activity duration = Host.follow(main);
        settle(3000);
        System.out.println("SCREEN " + duration + "\n" + Host.screenText(duration));
    }

    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Host.waitFor(() -> System.currentTimeMillis() > end, millis + 5000);
    }

    /** Waits for a shown text view whose text contains the given text. */
    static View waitForText(Activity activity, String text) throws InterruptedException {
        AtomicReference<View> found = new AtomicReference<>();
        try {
            Host.waitFor(() -> {
                found.set(find(activity.getWindow().getDecorView(), v -> v instanceof TextView
                        && ((TextView) v).getText().toString().contains(text)));
                return found.get() != null;
            }, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ":\n"
                    + Host.screenText(activity));
        }
        return found.get();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T waitForView(Activity activity, Class<T> type) throws InterruptedException {
        AtomicReference<View> found = new AtomicReference<>();
        Host.waitFor(() -> {
            found.set(find(activity.getWindow().getDecorView(), type::isInstance));
            return found.get() != null;
        }, 20000);
        return (T) found.get();
    }

    static View find(View view, java.util.function.Predicate<View> test) {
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
    static void clickItem(View view) {
        View row = view;
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static View clickableParent(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A finger tap on the view at the point. */
    static void tap(View view, android.graphics.Point p) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }
}
