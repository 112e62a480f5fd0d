// Stand-in for Play services location's GeofenceStatusCodes: the Play services app (geofencing) isn't
// on this host, so the location classes are plain stand-ins.
package com.google.android.gms.location;

/**
 * The real class has more codes, such as GEOFENCE_TOO_MANY_GEOFENCES.
 */
public final class GeofenceStatusCodes {
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    public static final int GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION = 1004;

    private GeofenceStatusCodes() {
    }
}
