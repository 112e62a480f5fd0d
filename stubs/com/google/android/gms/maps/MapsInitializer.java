// Stand-in for Play services maps' MapsInitializer: the Play services app isn't on this host; the
// maps stand-ins need no setup, so this reports success.
package com.google.android.gms.maps;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
