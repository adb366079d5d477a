package group.flowbird.mpp.reimpl.webservices;

import org.json.JSONObject;

/**
 * Holds only static helpers. The argument is never read, so the result never depends on it.
 */
public final class BusinessObjectDefaults {

    /**
     * Default widget data shared by business objects.
     *
     * @return always null
     */
    public static JSONObject getWidgetDataDefault(BusinessObject obj) {
        return null;
    }
}
