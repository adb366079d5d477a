// Stand-in for the Places SDK's place (com.google.android.libraries.places.api.model.Place), which
// the registry does not serve. It carries the fields a fetch asked for; the others stay null.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    public enum Field {
        ADDRESS,
        LAT_LNG,
        VIEWPORT
    }

    private final String address;
    private final LatLng latLng;

    public Place(String address, LatLng latLng) {
        this.address = address;
        this.latLng = latLng;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
