// Stand-in for the Places SDK's autocomplete request
// (com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest), which the
// registry does not serve. The caller supplies every value by overriding the getters.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.LocationRestriction;
import com.google.android.libraries.places.api.model.TypeFilter;

public abstract class FindAutocompletePredictionsRequest {

    public abstract CancellationToken getCancellationToken();

    public abstract String getCountry();

    public abstract LocationBias getLocationBias();

    public abstract LocationRestriction getLocationRestriction();

    public abstract String getQuery();

    public abstract AutocompleteSessionToken getSessionToken();

    public abstract TypeFilter getTypeFilter();
}
