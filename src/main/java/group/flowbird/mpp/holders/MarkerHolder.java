/*
 * Pairs a map marker's options with its Area and, once placed, the Marker itself. Equality and
 * hash use only area and options, never the marker, so a holder still matches after setMarker.
 * Both are also settable, so changing them while a holder sits in a hash-based collection changes
 * its hash.
 */
package group.flowbird.mpp.holders;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import group.flowbird.mpp.model.Area;

public class MarkerHolder {

    /**
     * Null until setMarker is called.
     */
    private Marker marker;

    private MarkerOptions markerOptions;

    private Area area;

    public MarkerHolder(MarkerOptions markerOptions, Area area) {
        this.markerOptions = markerOptions;
        this.area = area;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;

        if (this == object) {
            result = true;
        } else if (null != object && MarkerHolder.class == object.getClass()) {
            MarkerHolder other = (MarkerHolder) object;
            // Both sides' area and options must be non-null, or this throws NullPointerException.
            result = this.area.equals(other.area)
                    && markerOptions.equals(other.markerOptions);
        }

        return result;
    }

    public Area getArea() {
        return area;
    }

    public Marker getMarker() {
        return marker;
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Combines the two hashes with multiplier 31; options hash 7 and area hash 3 give 7 * 31 +
        // 3 = 220.
        int hash = markerOptions.hashCode();
        hash = 31 * hash + area.hashCode();
        return hash;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void setMarkerOptions(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

}
