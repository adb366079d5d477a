// Stand-in for the Google Analytics tracker (com.google.android.gms.analytics.Tracker), whose
// implementation the registry does not serve. It keeps the values set on it; send() sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> values = new HashMap<>();
    private String screenName;

    Tracker() {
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
    }
}
