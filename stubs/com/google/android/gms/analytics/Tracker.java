// Stand-in for the Google Analytics tracker (com.google.android.gms.analytics.Tracker), whose
// implementation the registry does not serve. It keeps the values set on it; send() sends nothing
// and, as the library does at verbose level, logs the hit (tag GAv4) unless the app opted out.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> values = new HashMap<>();
    private String screenName;

    private final GoogleAnalytics analytics;

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        if (!analytics.getAppOptOut()) {
            Map<String, String> hit = new HashMap<>(values);
            hit.put("screenName", screenName);
            hit.putAll(params);
            Log.v("GAv4", "Hit " + hit);
        }
    }
}
