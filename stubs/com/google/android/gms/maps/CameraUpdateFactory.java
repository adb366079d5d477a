// Stand-in for the Maps SDK's camera move factory (com.google.android.gms.maps.CameraUpdateFactory),
// part of the renderer stand-in that replaces play-services-maps (see MapView).
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Computes from whatever size the map reports. The library instead throws when newLatLngBounds
 * with one padding is applied to a map that has not been laid out yet.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return cameraPosition;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return newCameraPosition(new CameraPosition(latLng, zoom));
    }

    /** Fits the bounds into the map view, keeping the padding (pixels) free on every side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                // A map with width 0 and padding 10 gives -20 here, which fit raises to one pixel,
                // so the zoom comes out very low.
                return fit(bounds, map.getWidth() - 2 * padding, map.getHeight() - 2 * padding, map.getDensity());
            }
        };
    }

    /** Fits the bounds into an area of the given size (pixels), keeping the padding free. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return fit(bounds, width - 2 * padding, height - 2 * padding, map.getDensity());
            }
        };
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, float density) {
        PointF southwest = Projection.world(bounds.southwest);
        PointF northeast = Projection.world(bounds.northeast);
        double spanX = northeast.x - southwest.x;
        if (spanX < 0) {
            spanX += 1.0;
        }
        double spanY = Math.abs(southwest.y - northeast.y);
        double centerX = southwest.x + spanX / 2.0;
        double centerY = (southwest.y + northeast.y) / 2.0;
        double zoomX = spanX > 0 ? log2(Math.max(1, width) / (spanX * Projection.worldPixels(0f, density))) : GoogleMap.MAX_ZOOM;
        double zoomY = spanY > 0 ? log2(Math.max(1, height) / (spanY * Projection.worldPixels(0f, density))) : GoogleMap.MAX_ZOOM;
        float zoom = (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, Math.min(zoomX, zoomY)));
        return new CameraPosition(Projection.fromWorld(centerX > 1.0 ? centerX - 1.0 : centerX, centerY), zoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
