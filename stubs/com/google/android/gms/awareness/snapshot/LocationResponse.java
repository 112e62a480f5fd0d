// Stand-in for Play services Awareness' LocationResponse: the Play services app isn't on this host, so
// the awareness classes are plain stand-ins.
package com.google.android.gms.awareness.snapshot;

import android.location.Location;

public class LocationResponse {
    private final Location location;

    public LocationResponse(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
