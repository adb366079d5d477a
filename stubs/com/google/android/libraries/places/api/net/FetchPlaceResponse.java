// Stand-in for the Places SDK's place details response
// (com.google.android.libraries.places.api.net.FetchPlaceResponse), which the registry does not
// serve.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public final class FetchPlaceResponse {

    private final Place place;

    public FetchPlaceResponse(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
