// Stand-in for the Maps SDK's initializer (com.google.android.gms.maps.MapsInitializer), part of the
// renderer stand-in that replaces play-services-maps (see MapView): the stand-in needs no setup, so
// initializing always succeeds (0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
