package group.flowbird.mpp.utils;

import android.content.Context;

import group.flowbird.mpp.Constants;

/**
 * Keeps the push token of the device in the application's preferences.
 */
public final class PushUtils {

    private static final String PREFERENCES = Constants.PreferencesKey.PARKEON_PREFS;
    private static final String PUSH_TOKEN = "pref_push_token";

    private PushUtils() {
    }

    /**
     * Null until a token has been saved.
     */
    public static String getPushToken(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PUSH_TOKEN, null);
    }

    public static void savePushToken(Context context, String token) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PUSH_TOKEN, token).apply();
    }
}
