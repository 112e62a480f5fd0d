// Stand-in for Play services location's LocationSettingsStates: the Play services app isn't on this
// host, so the location classes are plain stand-ins.
package com.google.android.gms.location;

public final class LocationSettingsStates {
    private final boolean locationUsable;

    LocationSettingsStates(boolean locationUsable) {
        this.locationUsable = locationUsable;
    }

    public boolean isLocationUsable() {
        return locationUsable;
    }
}
