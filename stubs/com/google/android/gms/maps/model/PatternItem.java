// Stand-in for the Maps SDK's line pattern element (com.google.android.gms.maps.model.PatternItem),
// part of the renderer stand-in that replaces play-services-maps (see
// com.google.android.gms.maps.MapView): a line with a pattern is drawn dotted.
package com.google.android.gms.maps.model;

public class PatternItem {

    PatternItem() {
    }
}
