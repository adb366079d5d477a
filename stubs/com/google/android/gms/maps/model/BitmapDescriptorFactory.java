// Stand-in for the Maps SDK's marker image factory
// (com.google.android.gms.maps.model.BitmapDescriptorFactory), part of the renderer stand-in that
// replaces play-services-maps (see com.google.android.gms.maps.MapView).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
