// Stand-in for the Maps SDK's gap line pattern element (com.google.android.gms.maps.model.Gap),
// part of the renderer stand-in that replaces play-services-maps (see
// com.google.android.gms.maps.MapView).
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    private final float length;

    public Gap(float length) {
        this.length = length;
    }
}
