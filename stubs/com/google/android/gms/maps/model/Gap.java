// Stand-in for Play services maps' Gap: the Play services app isn't on this host, so the maps classes
// are plain stand-ins.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public Gap(float length) {
        super(Math.max(length, 0f));
    }
}
