/*
 * Holds one map location: a parking point, a city group, a park facility or a numbered cluster of
 * points. It is filled by Jackson from JSON through the annotated setters, by setters that also
 * keep a DOM Element, or by constructors copying from Pos, Group, ParkFacility or PndGroup. The
 * kept Elements let the update methods write a changed id, label or zone number back into the
 * parsed XML tree. Some setters derive extra state: category flags, Base64-decoded details, and a
 * PND URL taken from any id containing http.
 */
package group.flowbird.mpp.model;

import android.location.Location;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.model.pojo.map.ParkFacility;
import group.flowbird.mpp.model.pojo.map.Pos;
import group.flowbird.mpp.reimpl.webservices.BusinessObject;
import group.flowbird.mpp.utils.Base64;
import group.flowbird.mpp.utils.BkLog;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.w3c.dom.Element;

public class Area implements BusinessObject, Serializable{

    /**
     * Fixed so that Java serialization keeps matching; changing it makes previously serialized
     * Area instances unreadable.
     */
    private static final long serialVersionUID = 3768560772375554808L;

    private static final String TAG = "Area";
    
    // The area element number
    private int mAreaElementNumber = 1;

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    
    private double mAreaWidth;
    
    public int getAreaElementNumber() {
        return mAreaElementNumber;
    }

    public double getAreaWidth() {
        return mAreaWidth;
    }

    public String getCategory() {
        return category;
    }

    public String getColor() {
        return mColor;
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public String getDetails() {
        return details;
    }

    public float getDistance() {
        return mDistance;
    }

    public String getId() {
        return mId;
    }

    public boolean getIsMinipark() {
        return isMinipark;
    }

    public boolean getIsVarioflex() {
        return isVarioflex;
    }

    public String getLabel() {
        return mLabel;
    }

    public float getLatitude() {
        return mLatitude;
    }

    public float getLongitude() {
        return mLongitude;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPndUrl() {
        return mPndUrl;
    }

    public String getZoneNumber() {
        return mZoneNumber;
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }

    public String getmId() {
        return mId;
    }

    public boolean isPayBySpaceAvailable() {
        return mPayBySpaceAvailable;
    }
    
    public boolean isShownInMiles() {
        return mConvertDistanceToMiles;
    }

    public boolean isStartStopAvailable() {
        return startStopAvailable;
    }

    public boolean mustDisplayDistance() {
        return mustDisplayDistance;
    }

    @JsonProperty("category")
    public void setCategory(String category) {
        this.category = category;

        // The flags are only ever set to true here, never cleared. A later different category
        // leaves an earlier true in place, and setCategory("minipark") after setIsMinipark(false)
        // turns the flag back on. The category must be non-null for these equals calls.
        if (category.equals("minipark")) {
            this.isMinipark = true;
        }
        if (category.equals("varioflex")) {
            this.isVarioflex = true;
        }
    }

    @JsonProperty("color")
    public void setColor(String color) {
        this.mColor = color;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.mCurrentLocation = currentLocation;
    }

    @JsonProperty("details")
    public void setDetails(String pDetails) {
        try {
            // Null or empty input returns early and leaves any earlier details value unchanged.
            if (pDetails == null || "".equals(pDetails)) {
                return;
            }
            // The decoded bytes become text using the platform default charset.
            this.details = (new String(Base64.decode(pDetails)));
        } catch (IOException e) {
            BkLog.e(TAG, "Error while decoding a Base64 PND", e);
            // On a decode failure the details are dropped. The failure is reported together with
            // this Area's toString, which carries id, label, zone and coordinates.
            this.details = null;

            CrashlyticsManager.report("Issue while decoding details of PnD " + this.toString());
            CrashlyticsManager.report(e);
        }
    }

    public void setDistance(float distance) {
        this.mDistance = distance;
    }

    @JsonProperty("posNumber")
    public void setId(String id, Element value) {
        this.mId = id;
        this.mIdElement = value;
    }
    
    public void setIdAndUrl(String id, Element value) {
        this.mId = id;
        
        // An id containing http anywhere is also stored as the PND URL. Other ids leave mPndUrl
        // untouched.
        if (id.contains("http")) {
            this.mPndUrl = id;
        }
        
        this.mIdElement = value;
    }

    public void setIsMinipark(boolean isMinipark) {
        this.isMinipark = isMinipark;
    }

    public void setIsVarioflex(boolean isVarioflex) {
        this.isVarioflex = isVarioflex;
    }

    public void setLabel(String value, Element labelElement) {
        this.mLabel = value;
        this.mLabelElement = labelElement;
    }

    @JsonProperty("latitude")
    public void setLatitude(float latitude) {
        this.mLatitude = latitude;
    }

    @JsonProperty("longitude")
    public void setLongitude(float longitude) {
        this.mLongitude = longitude;
    }

    public void setMustDisplayDistance(boolean mustDisplayDistance) {
        this.mustDisplayDistance = mustDisplayDistance;
    }

    @JsonProperty("payBySpace")
    public void setPayBySpaceAvailable(boolean payBySpace) {
        this.mPayBySpaceAvailable = payBySpace;
    }

    public void setPayBySpaceAvailable(String payBySpaceAvailable, Element payBySpaceElement) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; null or any other
        // text gives false. The Element argument is not kept.
        this.mPayBySpaceAvailable = Boolean.parseBoolean(payBySpaceAvailable);
    }

    @JsonProperty("platform")
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @JsonProperty("id")
    public void setPndUrl(String pndURL) {
        this.mPndUrl = pndURL;
    }

    @JsonProperty("imperialUnits")
    public void setShownInMiles(boolean isShownInMiles) {
        this.mConvertDistanceToMiles = isShownInMiles;
    }

    @JsonProperty("startStop")
    public void setStartStopAvailable(boolean startStop) {
        this.startStopAvailable = startStop;
    }
    
    public void setStartStopAvailable(String startStopAvailable) {
        // Parses the same way as the two-argument setPayBySpaceAvailable: only "true", ignoring
        // case, gives true.
        this.startStopAvailable = Boolean.parseBoolean(startStopAvailable);
    }

    public void setZoneNumber(String value, Element zoneNumberElement) {
        this.mZoneNumber = value;
        this.mZoneNumberElement = zoneNumberElement;
    }

    public void setZoomLevel(int zoomLevel) {
        this.mZoomLevel = zoomLevel;
    }

    // The current pslt's location
    private transient Location mCurrentLocation;

    // The pslt's distance to the mCurrentLocation location
    private float mDistance;
    
    // Used to parsing 
    private transient Element mIdElement;
    /**
     * These Elements are transient, so they are null after deserialization. The update methods
     * then change only the fields.
     */
    private transient Element mZoneNumberElement;
    private transient Element mLabelElement;

    private String category;

    private boolean isMinipark;
    
    private boolean isVarioflex;
    
    private String details;
    
    private String baseUrl;

    // Boolean value to display or not the distances from the actual location
    private boolean mustDisplayDistance;
    
    private boolean mConvertDistanceToMiles;
    
    private String mId;
    
    private String mLabel;
    
    private boolean mPayBySpaceAvailable;
    
    // Boolean value to display that a minipark is StartStop or not
    private boolean startStopAvailable;
    
    private String mZoneNumber;

    private String mPndUrl;
    
    /**
     * Stays -1 unless setZoomLevel or the Group-and-zoom-level constructor supplies a value.
     */
    private int mZoomLevel = -1;
    
    private float mLatitude, mLongitude;
    
    private String mColor;
    
    private String platform;

    public Area() {
    }

    public Area(Pos parkingLot, Float distance) {
        // A null posNumber leaves mId null instead of the text "null" that String.valueOf would
        // produce for a null object.
        Integer posNumber = parkingLot.getPosNumber();
        if (posNumber != null) {
            this.mId = String.valueOf(posNumber);
        }
        // The Pos id becomes the PND URL, while its posNumber above becomes the id.
        this.mPndUrl = parkingLot.getId();
        this.mLatitude = (float) parkingLot.getLatitude();
        this.mLongitude = (float) parkingLot.getLongitude();
        this.mLabel = parkingLot.getLabel();
        this.mZoneNumber = parkingLot.getZoneNumber();
        this.platform = parkingLot.getPlatform();
        this.mConvertDistanceToMiles = parkingLot.getImperialUnits();
        this.mColor = parkingLot.getColor();
        this.mPayBySpaceAvailable = parkingLot.getPayBySpace();
        this.startStopAvailable = parkingLot.getStartStop();
        this.details = parkingLot.getDetails();
        this.mDistance = distance;

        // Called last and through the setter, so the minipark and varioflex flags follow the Pos
        // category.
        setCategory(parkingLot.getCategory());
    }

    public Area(Group city) {

        this.mLatitude = city.getLatitude();
        this.mLongitude = city.getLongitude();
        this.mLabel = city.getName();
        // Uses the theme, or "whoosh" when the group has none.
        this.mColor = getGroupColor(city.getTheme());
        this.mAreaWidth = city.getWidth();
    }

    public Area(ParkFacility parkFacility) {

        this.mLatitude = (float)parkFacility.getLatitude();
        this.mLongitude = (float)parkFacility.getLongitude();
        this.mLabel = parkFacility.getName();
        this.mColor = getGroupColor(parkFacility.getTheme());
        // The facility radius is stored as the area width.
        this.mAreaWidth = parkFacility.getRadius();
    }

    public Area(Group city, int zoomLevel) {

        this(city);
        this.mZoomLevel = zoomLevel;
    }

    public Area(PndGroup pndGroup) {
        this.mColor = pndGroup.getColor();
        this.mLatitude = pndGroup.getLatitude();
        this.mLongitude = pndGroup.getLongitude();
        // Only this constructor changes the element count from its default of 1.
        this.mAreaElementNumber = pndGroup.getNumber();

        this.mAreaWidth = pndGroup.getWidth();
    }

    private String getGroupColor(String theme) {

        if (theme == null){
            return "whoosh";
        }
        else{
            return theme;
        }
    }

    @JsonProperty("posNumber")
    public void updateIdAndPndURL(String posNumber) {
        this.mId = posNumber;
        // Follows the same http rule as setIdAndUrl, but a null posNumber is accepted here and
        // simply sets mId to null.
        if (posNumber != null && posNumber.contains("http"))
            this.mPndUrl = posNumber;
        if (posNumber != null && mIdElement != null) {
            // Writes the new value into both the kept element's text and its href attribute, so
            // the parsed tree matches the field.
            this.mIdElement.setTextContent(posNumber);
            this.mIdElement.getAttributes().getNamedItem("href").setTextContent(posNumber);
        }
    }

    @JsonProperty("label")
    public void updateLabel(String label) {
        this.mLabel = label;
        if (mLabelElement != null) {
            // Runs only when the Area was built with a label element; otherwise just the field
            // changes.
            mLabelElement.setTextContent(label);
        }
    }

    @JsonProperty("zoneNumber")
    public void updateZoneNumber(String zoneNumber) {
        this.mZoneNumber = zoneNumber;
        if (mZoneNumberElement != null) {
            mZoneNumberElement.setTextContent(zoneNumber);
        }
    }

    @Override
    public String toString() {
        return "Area{" +
                "mId='" + mId + '\'' +
                ", mLabel='" + mLabel + '\'' +
                ", mZoneNumber='" + mZoneNumber + '\'' +
                ", mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                '}';
    }
}
