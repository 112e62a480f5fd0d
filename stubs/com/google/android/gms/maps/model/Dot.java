// Stand-in for Play services maps' Dot: the Play services app isn't on this host, so the maps classes
// are plain stand-ins.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
    public Dot() {
        super(0f);
    }
}
