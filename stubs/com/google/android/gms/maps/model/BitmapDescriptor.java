// Stand-in for Play services maps' BitmapDescriptor: the Play services app isn't on this host, so the
// maps classes are plain stand-ins. Holds the marker image (null for the default marker).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
