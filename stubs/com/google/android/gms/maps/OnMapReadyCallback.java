// Stand-in for the Maps SDK's map-ready callback (com.google.android.gms.maps.OnMapReadyCallback),
// part of the renderer stand-in that replaces play-services-maps (see MapView).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
