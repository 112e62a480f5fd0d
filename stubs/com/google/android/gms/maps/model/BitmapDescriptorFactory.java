// Stand-in for Play services maps' BitmapDescriptorFactory: the Play services app isn't on this host,
// so the maps classes are plain stand-ins.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Works without maps initialisation here; the real factory throws until maps are initialised.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null);
    }
}
