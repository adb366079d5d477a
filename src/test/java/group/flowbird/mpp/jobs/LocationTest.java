/*
 * Three cases of the map's location handling. Each places the device in Lyon, signs in with a car,
 * picks it, then answers the app's permission flow through answerPermissionRequest. When
 * permission is granted, the camera must centre on the fix. When the cached fix is an hour old, a
 * fresh Paris fix must win. When permission is refused, a MapView must still appear.
 * answerPermissionRequest acts as the user: it taps through the app's explanation popup, then
 * reports the answer to Android's dialog straight to the activity, granting the permissions first
 * when grant is true.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.android.gms.maps.GoogleMap;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.MapSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.views.Popup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job: the location for the map: the permission request, the fix, and manual selection when it is refused. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * The single permission the first case expects the app to request.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void askedPermissionGivesTheFixTheMapCentresOn() throws Exception {
        MapSteps.deviceAt(MapSteps.LYON_LAT, MapSteps.LYON_LON, false);
        Activity main = MapSteps.signedInWithCar("LC123AB");
        MapSteps.pickCar(main, "LC123AB");

        ShadowActivity.PermissionsRequest request = answerPermissionRequest(main, true);
        assertArrayEquals(FINE, request.requestedPermissions);

        GoogleMap map = MapSteps.map(main);
        // The camera target must come within 1e-4 degrees of the Lyon fix in both latitude and
        // longitude.
        Host.waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - MapSteps.LYON_LAT) < 1e-4
                && Math.abs(map.getCameraPosition().target.longitude - MapSteps.LYON_LON) < 1e-4, 20000);
    }

    /** A fix the device took an hour ago is not where the user is: the map waits for a fresh one. */
    @Test
    public void anHourOldFixGivesWayToAFreshOne() throws Exception {
        MapSteps.deviceAt(MapSteps.LYON_LAT, MapSteps.LYON_LON, false);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location old = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The stale fix is stamped 3600 * 1000000000 ns = one hour earlier. The L suffix makes the
        // product a long, since 3.6e12 overflows an int.
        old.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - 3600 * 1000000000L);
        shadowOf(lm).simulateLocation(old);
        Activity main = MapSteps.signedInWithCar("LC789EF");
        MapSteps.pickCar(main, "LC789EF");
        answerPermissionRequest(main, true);

        // A fresh fix in Paris with 10 m accuracy, stamped now. The camera moving to latitude
        // 48.8606, far from Lyon, shows the hour-old Lyon fix was not kept.
        Location fresh = new Location(LocationManager.GPS_PROVIDER);
        fresh.setLatitude(48.8606);
        fresh.setLongitude(2.3376);
        fresh.setAccuracy(10);
        fresh.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fresh);
        GoogleMap map = MapSteps.map(main);
        Host.waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 48.8606) < 1e-4, 20000);
    }

    /**
     * Refused: this brand shows the map without a location (ShowMapNoLocationFeature), where the user finds
     * the zone by hand; the manual selection is for brands without it (ManualZoneTest).
     */
    @Test
    public void refusedPermissionStillOpensTheMap() throws Exception {
        MapSteps.deviceAt(MapSteps.LYON_LAT, MapSteps.LYON_LON, false);
        Activity main = MapSteps.signedInWithCar("LC456CD");
        MapSteps.pickCar(main, "LC456CD");
        answerPermissionRequest(main, false);

        // No fix is given after the refusal; the map must still be obtained, and a MapView must be
        // found on the screen.
        MapSteps.map(main);
        MapSteps.waitForView(main, com.google.android.gms.maps.MapView.class);
    }

    /** The app's explanation popup, its OK, then the user's answer to Android's permission dialog. */
    static ShadowActivity.PermissionsRequest answerPermissionRequest(Activity main, boolean grant) throws Exception {
        Host.waitFor(() -> UserSteps.popup() != null, 20000);
        Popup popup = UserSteps.popup();
        // The popup's BUTTON_NEGATIVE is the button that goes on to Android's request. After it,
        // the shadow activity has recorded that request.
        popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        UserSteps.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // When granting, the permissions are granted on the application before the callback, so
        // later permission checks agree with the results passed.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // One result per requested permission, all the same value: granted or denied, following
        // grant.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Robolectric shows no system dialog, so the answer is delivered by calling
        // onRequestPermissionsResult with the recorded request code and permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        UserSteps.idle();
        return request;
    }
}
