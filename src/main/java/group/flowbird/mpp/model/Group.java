/*
 * Holds one group read from JSON through the Jackson-annotated setters, with country, location,
 * theme, platform and a radius. The details and radius setters convert their input: details is
 * Base64-decoded and radius parsed to a double. Decoding and parsing failures are logged or
 * reported and replaced with a fallback value instead of being thrown. Equality, hashing, ordering
 * and toString all go by the name alone.
 */
package group.flowbird.mpp.model;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.utils.Base64;
import group.flowbird.mpp.utils.BkLog;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Simple holder class for a group.
 */
public class Group implements Serializable, Comparable<Group> {
    private static final long serialVersionUID = -1713304474951993122L;
    private static final String LOG_TAG = Group.class.toString();

    private String countryCode;
    private String details;
    private String id;
    private float latitude;
    private float longitude;
    private String name;
    private String platform;
    private String theme;
    private double width;
    /**
     * This value allow to zoom on the map on a given level
     */
    private int zoomLevel;

    /**
     * Groups are equal when their names match, two null names counting as equal; id and
     * coordinates are ignored. The classes must match exactly, so a subclass instance never equals
     * a Group.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (this == o) {
            return true;
        } else if (o != null && Group.class == o.getClass()) {
            Group group = (Group) o;
            isEqual = name != null ? name.equals(group.name) : group.name == null;
        }
        return isEqual;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDetails() {
        return details;
    }

    public String getId() {
        return id;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTheme() {
        return theme;
    }

    public double getWidth() {
        return width;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    @Override
    public int hashCode() {
        // Hashes only the name so that equal groups get equal hashes.
        return name != null ? name.hashCode() : 0;
    }

    @JsonProperty("country")
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @JsonProperty("details")
    public void setDetails(String details) {
        try {
            // Expects Base64 text, and the decoded bytes become a String in the platform default
            // charset; on an IOException details is set to null.
            byte[] detailsData = Base64.decode(details);
            this.details = new String(detailsData);
        } catch (IOException ioe) {
            BkLog.e(LOG_TAG, "Error while decoding a Base64 PND", ioe);
            this.details = null;

            // toString returns the name, so this report names the group only if the name was set
            // before details.
            CrashlyticsManager.report(new StringBuilder()
                    .append("Issue while decoding details of PnD ")
                    .append(this.toString())
                    .toString());

            CrashlyticsManager.report(ioe);
        }
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("latitude")
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    @JsonProperty("longitude")
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("platform")
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @JsonProperty("theme")
    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * The radius key arrives as a string; any value Double.parseDouble rejects falls back to a
     * width of 1 and is reported.
     */
    @JsonProperty("radius")
    public void setWidth(String width) {
        try {
            this.width = Double.parseDouble(width);
        } catch (NumberFormatException nfe) {
            this.width = 1d;

            CrashlyticsManager.report(new StringBuilder()
                    .append("Issue while retrieving city width :  ")
                    .append(width).toString());
            CrashlyticsManager.report(nfe);
        }
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public int compareTo(Group another) {
        // Orders by name with String.compareTo, so this group's name must be non-null, and another
        // must be non-null with a non-null name.
        return this.name.compareTo(another.getName());
    }
}
