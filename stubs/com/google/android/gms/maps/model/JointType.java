// Stand-in for Play services maps' JointType: the Play services app isn't on this host, so the maps
// classes are plain stand-ins.
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int DEFAULT = 0;
    public static final int BEVEL = 1;
    public static final int ROUND = 2;

    private JointType() {
    }
}
