// Stand-in for the Places SDK entry point (com.google.android.libraries.places.api.Places), which
// the registry does not serve. Google's place search is an outside service; the client handed out
// here answers from what it is asked: an autocomplete query is predicted as the places that the
// geocoding service at the app's geocoderUrl setting finds for its text (none for a text naming
// nothing known); fetching a prediction returns the asked-for fields of it. The current place is
// never known.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Places {

    private static volatile boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey, Locale locale) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Hands out a client even if initialize was never called; the Places SDK throws
     * IllegalStateException then.
     */
    public static PlacesClient createClient(Context context) {
        return new AnsweringClient(context);
    }

    private static final class AnsweringClient implements PlacesClient {

        /** The places predicted so far in this process, by place id. */
        private static final Map<String, Place> PREDICTED = new ConcurrentHashMap<>();
        private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

        private final String geocoderUrl;

        AnsweringClient(Context context) {
            geocoderUrl = context.getString(context.getResources().getIdentifier("geocoderUrl", "string", context.getPackageName()));
        }

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            // Only the query is read; bias, restriction, country, type filter and tokens are
            // ignored, unlike the Places SDK.
            String query = request.getQuery();
            if (query == null || query.trim().isEmpty()) {
                return Tasks.forResult(new FindAutocompletePredictionsResponse(Collections.<AutocompletePrediction>emptyList()));
            }
            List<AutocompletePrediction> predictions = new ArrayList<>();
            try {
                // The lookup runs on the calling thread, so the returned task is already complete;
                // the Places SDK works in the background.
                URL url = new URL(geocoderUrl + "json?address=" + URLEncoder.encode(query.trim(), "UTF-8"));
                JSONArray results;
                try (InputStream in = url.openStream()) {
                    results = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("results");
                }
                for (int i = 0; i < results.length(); i++) {
                    JSONObject result = results.getJSONObject(i);
                    JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                    String text = result.getString("formatted_address");
                    String placeId = "place-" + NEXT_ID.getAndIncrement();
                    PREDICTED.put(placeId, new Place(text, new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
                    predictions.add(new AutocompletePrediction(placeId, text));
                }
            } catch (Exception e) {
                return Tasks.forException(e);
            }
            return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            Place predicted = PREDICTED.get(request.getPlaceId());
            if (predicted == null) {
                return Tasks.forException(new IllegalArgumentException("Unknown place id: " + request.getPlaceId()));
            }
            List<Place.Field> fields = request.getPlaceFields();
            boolean all = fields == null;
            Place place = new Place(
                    all || fields.contains(Place.Field.ADDRESS) ? predicted.getAddress() : null,
                    all || fields.contains(Place.Field.LAT_LNG) ? predicted.getLatLng() : null);
            return Tasks.forResult(new FetchPlaceResponse(place));
        }

        @Override
        public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
            // Always completes with no candidates; the Places SDK looks up likely places near the
            // device.
            return Tasks.forResult(new FindCurrentPlaceResponse(Collections.<PlaceLikelihood>emptyList()));
        }
    }
}
