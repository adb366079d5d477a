// Stand-in for the Places SDK's current-place candidate
// (com.google.android.libraries.places.api.model.PlaceLikelihood), which the registry does not
// serve. The stand-in client never finds one.
package com.google.android.libraries.places.api.model;

public final class PlaceLikelihood {

    private PlaceLikelihood() {
    }
}
