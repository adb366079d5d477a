/*
 * Finds a device location for a listener, either from a recent cached fix or by subscribing to
 * live updates. requestLocation first cancels any earlier request and picks the best enabled
 * provider for the criteria, reporting NO_PROVIDER_AVAILABLE when there is none. When neither that
 * provider's last known fix nor any other provider's is fresh, it registers one LocationListener
 * with every provider and posts a timeout on a Handler. The first fix is reported once, the
 * timeout reports TIME_OUT if no fix has arrived, and an out-of-service status reports
 * NO_PROVIDER_AVAILABLE. The listener is held weakly, so reports are dropped once it is collected.
 */
package group.flowbird.mpp.helpers;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public class LocationHelper {

    public static enum Error {
        NO_PROVIDER_AVAILABLE,
        TIME_OUT;
    }

    public static interface Listener {
        void onLocationFound(Location location);

        void onLocationUnavailable(Error error);
    }

    private Criteria criteria;

    private LocationManager locationManager;

    /**
     * Weak, so this helper does not keep the listener alive; every report checks for null first.
     */
    private WeakReference<Listener> listenerRef;

    /**
     * Set while live updates are awaited and cleared when a report is delivered or the request is
     * cancelled.
     */
    private boolean requestPending = false;

    /**
     * In milliseconds: 30 * 1000 = 30 s, the maximum age of a fix that counts as fresh.
     */
    private long locationValidityPeriod = 30 * 1000;

    /**
     * In milliseconds: 45 s to wait for a live fix before TIME_OUT is reported.
     */
    private long locationTimeOut = 45 * 1000;

    /**
     * Null while a live request waits for its first fix; once set, later update callbacks and the
     * timeout runnable do nothing.
     */
    private Location lastLocation;

    private LocationListener locationListener;

    /**
     * Kept so cancelLocationRequest can drop a pending timeout runnable.
     */
    private Handler timeoutHandler;

    public LocationHelper(Context context, Listener listener) {
        // The default criteria only ask for coarse accuracy, so getBestProvider may return a
        // low-accuracy provider.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);

        listenerRef = new WeakReference<>(listener);
        this.criteria = criteria;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public LocationHelper(Context context, Criteria criteria, Listener listener) {
        listenerRef = new WeakReference<>(listener);
        this.criteria = criteria;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A fix counts as fresh when it is younger than locationValidityPeriod and, from API 21, also
     * reports an accuracy under 50 metres; there its age is read on the elapsed-time clock. Null is
     * never fresh.
     */
    private boolean isLocationFresh(Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return location != null
                    && location.hasAccuracy()
                    && location.getAccuracy() < 50
                    && (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000 < locationValidityPeriod;
        } else {
            return location != null
                    && (System.currentTimeMillis() - location.getTime()) < locationValidityPeriod;
        }
    }

    public void cancelLocationRequest() {
        // Does nothing until a live request has created a listener;
        // removeCallbacksAndMessages(null) drops every callback posted on the timeout handler.
        if (null != locationListener) {
            requestPending = false;
            locationManager.removeUpdates(locationListener);
            if (null != timeoutHandler) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    public Location getLastKnownLocation() {
        // The true flag restricts the choice to enabled providers; the returned fix is not checked
        // for freshness and may be null.
        String provider = locationManager.getBestProvider(criteria, true);
        return (provider == null) ? null : locationManager.getLastKnownLocation(provider);
    }

    public long getLocationTimeOut() {
        return locationTimeOut;
    }

    public long getLocationValidityPeriod() {
        return locationValidityPeriod;
    }

    public boolean isLocationRequestPending() {
        return requestPending;
    }

    public void requestLocation() {
        // Cancelling first keeps at most one listener and one timeout active.
        cancelLocationRequest();

        String provider = locationManager.getBestProvider(criteria, true);

        if (null == provider) {
            Listener listener = listenerRef.get();
            if (null != listener) {
                listener.onLocationUnavailable(Error.NO_PROVIDER_AVAILABLE);
            }
        } else {
            Location location = locationManager.getLastKnownLocation(provider);

            // Only when the best provider's cached fix is stale or missing is every other
            // provider's cached fix tried, stopping at the first fresh one.
            if (!isLocationFresh(location)) {
                // Look for a fresh location among all other providers :
                for (String aProvider : locationManager.getAllProviders()) {
                    if (!aProvider.equals(provider)) {
                        Location alternativeLocation = locationManager.getLastKnownLocation(aProvider);
                        if (isLocationFresh(alternativeLocation)) {
                            location = alternativeLocation;
                            break;
                        }
                    }
                }
            }

            // A fresh cached fix is reported at once and no updates are registered.
            if (isLocationFresh(location)) {
                lastLocation = location;
                Listener listener = listenerRef.get();
                if (null != listener) {
                    listener.onLocationFound(location);
                }
            } else {
                // Request location update:
                requestPending = true;
                // Reset so the update callback and the timeout can tell that no fix has arrived
                // yet.
                lastLocation = null;

                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Several providers may deliver; only the first fix is kept, and
                        // removeUpdates(this) unregisters the listener from all of them.
                        if (null == lastLocation) {
                            lastLocation = location;
                            locationManager.removeUpdates(this);

                            Listener listener = listenerRef.get();
                            if (null != listener) {
                                requestPending = false;
                                listener.onLocationFound(lastLocation);
                            }
                        }
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        // An out-of-service provider reports unavailability but leaves the updates
                        // and the timeout registered, so a later fix can still be reported.
                        if (status == LocationProvider.OUT_OF_SERVICE) {
                            Listener listener = listenerRef.get();
                            if (null != listener) {
                                requestPending = false;
                                listener.onLocationUnavailable(Error.NO_PROVIDER_AVAILABLE);
                            }
                        }
                    }
                };

                // TimeOut for location update:
                Handler handler = new Handler();
                timeoutHandler = handler;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If a fix already arrived, the timeout does nothing.
                        if (null == lastLocation) {
                            locationManager.removeUpdates(locationListener);

                            Listener listener = listenerRef.get();
                            if (null != listener) {
                                requestPending = false;
                                listener.onLocationUnavailable(Error.TIME_OUT);
                            }
                        }
                    }
                }, locationTimeOut);

                // Captures updates from all possible providers:
                for (String aProvider : locationManager.getAllProviders()) {
                    // A minimum time of 0 ms and distance of 0 m ask each provider for updates as
                    // often as it can supply them.
                    locationManager.requestLocationUpdates(aProvider, 0L, 0f, locationListener);
                }
            }
        }
    }

    public void setListener(Listener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Read when the timeout is posted, so a change takes effect on the next requestLocation.
     */
    public void setLocationTimeOut(long locationTimeOut) {
        this.locationTimeOut = locationTimeOut;
    }

    /**
     * Read on every freshness check, including those of a request already in progress.
     */
    public void setLocationValidityPeriod(long locationValidityPeriod) {
        this.locationValidityPeriod = locationValidityPeriod;
    }
}
