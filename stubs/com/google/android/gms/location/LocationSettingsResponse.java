// Stand-in for Play services location's LocationSettingsResponse: the Play services app isn't on this
// host, so the location classes are plain stand-ins.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    private final LocationSettingsStates states;

    LocationSettingsResponse(LocationSettingsStates states) {
        this.states = states;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
