// Stand-in for the Maps SDK's map (com.google.android.gms.maps.GoogleMap), part of the renderer
// stand-in that replaces play-services-maps (see MapView). It keeps the camera, the markers and
// the lines the app adds; the map view draws them. Camera moves take effect at once (no animation)
// and the camera-idle listener is told on the main thread afterwards; taps on the map view reach
// the marker, info window and map click listeners.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final Hosts hosts = new Hosts();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private boolean myLocationEnabled;
    private int nextId;
    private boolean idlePending;
    private Marker infoWindowMarker;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Only stores the flag, unlike the Maps SDK, which throws SecurityException without a location
     * permission and then draws the location dot; this stub checks nothing and draws nothing for
     * it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /**
     * A fixed 21 here, while the Maps SDK gives the highest zoom available at the current camera
     * position and map type.
     */
    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, getWidth(), getHeight(), getDensity());
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.apply(this);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        cameraPosition = new CameraPosition(position.target, zoom);
        mapView.layoutInfoWindow();
        mapView.invalidate();
        if (!idlePending) {
            idlePending = true;
            mainHandler.post(() -> {
                idlePending = false;
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            });
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(hosts, "m" + nextId++, options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(hosts, "pl" + nextId++, options);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** What markers and lines ask of their map. */
    private final class Hosts implements Marker.Host, Polyline.Host {

        @Override
        public void removeMarker(Marker marker) {
            if (marker == infoWindowMarker) {
                hideInfoWindow(marker);
            }
            markers.remove(marker);
            mapView.invalidate();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (!markers.contains(marker)) {
                return;
            }
            View window = null;
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    // When getInfoWindow gives null, the Maps SDK wraps the getInfoContents view
                    // in its default window frame; this stub shows that view bare.
                    window = infoWindowAdapter.getInfoContents(marker);
                }
            }
            infoWindowMarker = marker;
            mapView.showInfoWindow(marker, window);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker == infoWindowMarker) {
                infoWindowMarker = null;
                mapView.showInfoWindow(null, null);
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker != null && marker == infoWindowMarker;
        }

        @Override
        public void invalidateMarker(Marker marker) {
            mapView.invalidate();
            if (marker == infoWindowMarker) {
                mapView.requestLayout();
            }
        }

        @Override
        public void removePolyline(Polyline polyline) {
            polylines.remove(polyline);
            mapView.invalidate();
        }
    }

    // Used by the map view and the camera moves.

    List<Marker> getMarkers() {
        return markers;
    }

    List<Polyline> getPolylines() {
        return polylines;
    }

    int getWidth() {
        int width = mapView.getWidth();
        return width > 0 ? width : mapView.getResources().getDisplayMetrics().widthPixels;
    }

    int getHeight() {
        int height = mapView.getHeight();
        return height > 0 ? height : mapView.getResources().getDisplayMetrics().heightPixels;
    }

    float getDensity() {
        return mapView.getResources().getDisplayMetrics().density;
    }

    /** A tap on a marker: its listener, or else (or when that does not consume it) the info window and the camera on it. */
    void onMarkerTapped(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        hosts.showInfoWindow(marker);
        moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom));
    }

    void onInfoWindowTapped() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    /** A tap on the map away from markers closes the info window and goes to the map click listener. */
    void onMapTapped(LatLng point) {
        if (infoWindowMarker != null) {
            hosts.hideInfoWindow(infoWindowMarker);
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /** A drag on the map by the given pixels moves the camera with it. */
    void onDragged(float dx, float dy) {
        if (!uiSettings.isScrollGesturesEnabled()) {
            return;
        }
        android.graphics.Point center = new android.graphics.Point(
                Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy));
        LatLng target = getProjection().fromScreenLocation(center);
        moveCamera(CameraUpdateFactory.newLatLngZoom(target, cameraPosition.zoom));
    }
}
