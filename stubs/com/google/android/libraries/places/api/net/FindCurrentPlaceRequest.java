// Stand-in for the Places SDK's current place request
// (com.google.android.libraries.places.api.net.FindCurrentPlaceRequest), which the registry does
// not serve. The caller supplies every value by overriding the getters.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public abstract class FindCurrentPlaceRequest {

    public abstract CancellationToken getCancellationToken();

    public abstract List<Place.Field> getPlaceFields();
}
