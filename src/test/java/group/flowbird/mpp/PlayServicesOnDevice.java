package group.flowbird.mpp;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's Play services app, which Robolectric's device lacks: installed and up to date, as on the
 * phones the app runs on (registered in robolectric.properties).
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesOnDevice {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
