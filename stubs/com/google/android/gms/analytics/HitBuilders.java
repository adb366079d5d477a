// Stand-in for the Google Analytics hit builders (com.google.android.gms.analytics.HitBuilders),
// whose implementation the registry does not serve. Each builder collects the values it is given
// into the parameter map that Tracker.send takes, under the name of the value.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        private final Map<String, String> params = new HashMap<>();

        /**
         * The library splits the URL's campaign (utm_) parameters into separate fields, while this
         * keeps the whole URL under one key.
         */
        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            params.put("campaignUrl", url);
            return this;
        }

        public ScreenViewBuilder setCustomMetric(int index, float metric) {
            params.put("metric" + index, Float.toString(metric));
            return this;
        }

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            params.put("dimension" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(params);
            hit.put("hitType", "screenview");
            return hit;
        }
    }

    public static class TimingBuilder {
        private final Map<String, String> params = new HashMap<>();

        public TimingBuilder setCategory(String category) {
            params.put("category", category);
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            params.put("variable", variable);
            return this;
        }

        public TimingBuilder setValue(long value) {
            params.put("value", Long.toString(value));
            return this;
        }

        public TimingBuilder setLabel(String label) {
            params.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(params);
            hit.put("hitType", "timing");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder setCategory(String category) {
            params.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            params.put("value", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(params);
            hit.put("hitType", "event");
            return hit;
        }
    }

    public static class ExceptionBuilder {
        private final Map<String, String> params = new HashMap<>();

        public ExceptionBuilder setDescription(String description) {
            params.put("description", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            params.put("fatal", Boolean.toString(fatal));
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(params);
            hit.put("hitType", "exception");
            return hit;
        }
    }
}
