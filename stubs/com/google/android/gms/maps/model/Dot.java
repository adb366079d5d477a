// Stand-in for the Maps SDK's dot line pattern element (com.google.android.gms.maps.model.Dot),
// part of the renderer stand-in that replaces play-services-maps (see
// com.google.android.gms.maps.MapView).
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {

    public Dot() {
    }
}
