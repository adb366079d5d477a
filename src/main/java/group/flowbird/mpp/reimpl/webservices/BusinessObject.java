/*
 * Lets any implementer skip getWidgetData; the shared default returns null.
 */
package group.flowbird.mpp.reimpl.webservices;

import org.json.JSONObject;

public interface BusinessObject {
    default JSONObject getWidgetData() {
        return BusinessObjectDefaults.getWidgetDataDefault(this);
    }

}
