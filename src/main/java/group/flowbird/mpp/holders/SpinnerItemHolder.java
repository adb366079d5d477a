/*
 * Immutable holder for one spinner entry: a class name, an optional url, an int item name and an
 * int analytics key, fixed at construction.
 */
package group.flowbird.mpp.holders;

public class SpinnerItemHolder {

    private int analyticsKey;

    private String canonicalClassName;

    private int itemName;

    private String url;

    public SpinnerItemHolder(String canonicalClassName, int itemName, int analyticsKey) {
        // The three-argument form delegates with a null url.
        this(canonicalClassName, null, itemName, analyticsKey);
    }

    public int getAnalyticsKey() {
        return analyticsKey;
    }

    public String getCanonicalClassName() {
        return canonicalClassName;
    }

    public int getItemName() {
        return itemName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Main constructor; every field is set here and none has a setter.
     */
    public SpinnerItemHolder(String canonicalClassName, String url, int itemName, int analyticsKey) {
        this.canonicalClassName = canonicalClassName;
        this.itemName = itemName;
        this.analyticsKey = analyticsKey;
        this.url = url;
    }
}
