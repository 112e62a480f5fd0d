// Stand-in for Play services location's DetectedActivity: the Play services app (activity
// recognition) isn't on this host, so the location classes are plain stand-ins.
package com.google.android.gms.location;

/**
 * The real class also has ON_BICYCLE, ON_FOOT, TILTING and UNKNOWN.
 */
public final class DetectedActivity {
    public static final int IN_VEHICLE = 0;
    public static final int STILL = 3;
    public static final int WALKING = 7;
    public static final int RUNNING = 8;

    private DetectedActivity() {
    }
}
