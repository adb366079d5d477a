package group.flowbird.mpp.model;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the areas returned for a location list.
 */
public class AreaList implements BusinessObject {

    /*
     * Attributes
     */
    
    /**
     * The location list.
     */
    private List<Area> mLocationList = new ArrayList<Area>();

    /*
     * Getters & setters
     */

    /**
     * Returns the location list.
     * 
     * @return The location list.
     */
    public List<Area> getLocationList() {
        return mLocationList;
    }

    /**
     * Sets the location list.
     * 
     * @param aLocationList The location list to set.
     */
    public void setCountryList(List<Area> aLocationList) {
        // Stores the given reference without copying, so the caller's list and this one are the
        // same object.
        mLocationList = aLocationList;
    }

    @Override
    public JSONObject getWidgetData() {
        // Returns the interface's default widget data unchanged.
        return BusinessObject.super.getWidgetData();
    }
}
