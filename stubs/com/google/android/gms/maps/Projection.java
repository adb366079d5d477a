// Stand-in for the Maps SDK's projection (com.google.android.gms.maps.Projection), part of the
// renderer stand-in that replaces play-services-maps (see MapView): Web Mercator with 256 dp
// tiles, the camera target in the middle of the map view, no bearing or tilt.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private static final double TILE_DP = 256.0;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    /** Mercator world coordinates (0..1) of a position. */
    static PointF world(LatLng position) {
        double x = (position.longitude + 180.0) / 360.0;
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new PointF((float) x, (float) y);
    }

    static LatLng fromWorld(double x, double y) {
        double n = Math.PI - 2.0 * Math.PI * y;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x * 360.0 - 180.0);
    }

    /** Size of the whole world in pixels at a zoom level. */
    static double worldPixels(float zoom, float density) {
        return TILE_DP * Math.pow(2.0, zoom) * density;
    }

    public Point toScreenLocation(LatLng position) {
        double scale = worldPixels(camera.zoom, density);
        PointF center = world(camera.target);
        PointF point = world(position);
        double dx = point.x - center.x;
        if (dx > 0.5) {
            dx -= 1.0;
        } else if (dx < -0.5) {
            dx += 1.0;
        }
        return new Point((int) Math.round(width / 2.0 + dx * scale),
                (int) Math.round(height / 2.0 + (point.y - center.y) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = worldPixels(camera.zoom, density);
        PointF center = world(camera.target);
        double y = Math.max(0.0, Math.min(1.0, center.y + (point.y - height / 2.0) / scale));
        return fromWorld(center.x + (point.x - width / 2.0) / scale, y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(nearLeft.latitude, nearLeft.longitude),
                new LatLng(farRight.latitude, farRight.longitude));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
