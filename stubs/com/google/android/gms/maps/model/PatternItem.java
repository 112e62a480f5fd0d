// Stand-in for Play services maps' PatternItem: the Play services app isn't on this host, so the maps
// classes are plain stand-ins. One element of a polyline's stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
