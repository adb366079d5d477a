// Stand-in for the Maps SDK's camera move (com.google.android.gms.maps.CameraUpdate), part of the
// renderer stand-in that replaces play-services-maps (see MapView): the camera position a move
// leads to, worked out for the map it is applied to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(GoogleMap map);
}
