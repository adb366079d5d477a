// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which the
// registry does not serve. Analytics is an outside service: this accepts the app's calls and
// sends nothing; as the library does at verbose level, it logs events and screens (tag FA).
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.v("FA", "Logging event: " + name + " " + params);
    }

    public void setUserId(String id) {
    }

    public void setUserProperty(String name, String value) {
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.v("FA", "Setting current screen to " + screenName);
    }
}
