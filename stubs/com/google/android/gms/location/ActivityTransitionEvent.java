// Stand-in for Play services location's ActivityTransitionEvent: the Play services app (activity
// recognition) isn't on this host, so the location classes are plain stand-ins.
package com.google.android.gms.location;

import java.io.Serializable;

/**
 * Serializable here, where Play services' class is Parcelable, so results travel as Serializable
 * extras.
 */
public final class ActivityTransitionEvent implements Serializable {
    private final int activityType;
    private final int transitionType;
    private final long elapsedRealTimeNanos;

    public ActivityTransitionEvent(int activityType, int transitionType, long elapsedRealTimeNanos) {
        this.activityType = activityType;
        this.transitionType = transitionType;
        this.elapsedRealTimeNanos = elapsedRealTimeNanos;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public long getElapsedRealTimeNanos() {
        return elapsedRealTimeNanos;
    }

    @Override
    public String toString() {
        return "ActivityTransitionEvent [" + activityType + ", " + transitionType + ", " + elapsedRealTimeNanos + "]";
    }
}
