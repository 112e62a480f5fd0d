// Stand-in for Play services Awareness: the Play services app isn't on this host, so the snapshot
// location is the fused location stand-in's current location (fed by Android's LocationManager).
package com.google.android.gms.awareness;

import android.content.Context;

public final class Awareness {
    private Awareness() {
    }

    public static SnapshotClient getSnapshotClient(Context context) {
        return new SnapshotClient(context);
    }
}
