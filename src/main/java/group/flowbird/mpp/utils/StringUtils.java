package group.flowbird.mpp.utils;

import android.text.TextUtils;

/**
 * Small helpers on text.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Keeps only the digits, e.g. "06 12-34" gives "061234"; null stays null.
     */
    public static String getOnlyNumString(CharSequence text) {
        if (text == null) {
            return null;
        }
        return text.toString().replaceAll("[^0-9]", "");
    }
}
