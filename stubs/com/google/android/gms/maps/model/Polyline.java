// Stand-in for the Maps SDK's line (com.google.android.gms.maps.model.Polyline), part of the
// renderer stand-in that replaces play-services-maps (see com.google.android.gms.maps.MapView): a
// line the map keeps and draws until it is removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    /** What the map does for a line (implemented by GoogleMap). */
    public interface Host {
        void removePolyline(Polyline polyline);
    }

    private final Host host;
    private final String id;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final List<PatternItem> pattern;

    public Polyline(Host host, String id, PolylineOptions options) {
        this.host = host;
        this.id = id;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
        this.pattern = options.getPattern();
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public void remove() {
        host.removePolyline(this);
    }
}
