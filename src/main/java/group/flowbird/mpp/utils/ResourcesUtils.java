/*
 * Converts between dp and pixels using the context's display density; a null context makes either
 * conversion return 0.
 */
package group.flowbird.mpp.utils;

import android.content.Context;

public class ResourcesUtils {

    private ResourcesUtils(){
        throw new UnsupportedOperationException("This is an utility class that should not be instantiated.");
    }

    public static int dpToPx(Context context, int dps){
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives
            // 4.5 + 0.5 = 5 px.
            int pixels = (int) (dps * scale + 0.5f);
            return pixels;
        }
        return 0;
    }

    public static int pxToDp(Context context, int pxs){
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Subtracts 0.5 and then truncates: 5 px at density 1.5 gives 4.5 / 1.5 = 3 dp.
            int pixels = (int) ((pxs - 0.5f) / scale);
            return pixels;
        }
        return 0;
    }
}
