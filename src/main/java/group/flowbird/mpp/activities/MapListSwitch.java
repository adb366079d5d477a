/*
 * Contract for a screen that switches between map and list views of Area results around a position
 * and reports a chosen Area.
 */
package group.flowbird.mpp.activities;

import android.os.Bundle;

import group.flowbird.mpp.model.Area;

import java.util.List;

public interface MapListSwitch {
    void goToList(double latitude, double longitude, List<Area> list);

    void goToMap(double latitude, double longitude, List<Area> list, Bundle bundle);

    void pndSelected(Area area);
}
