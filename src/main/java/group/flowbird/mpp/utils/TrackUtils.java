package group.flowbird.mpp.utils;

/**
 * Formatting of values sent to analytics.
 */
public final class TrackUtils {

    private TrackUtils() {
    }

    /**
     * An amount in minor units as a decimal value, e.g. "150" gives 1.5; a missing amount gives 0.
     */
    public static Float getAmountInTrackFormat(String amount) {
        if (amount == null || amount.isEmpty()) {
            return 0f;
        }
        return Float.parseFloat(amount) / 100f;
    }
}
