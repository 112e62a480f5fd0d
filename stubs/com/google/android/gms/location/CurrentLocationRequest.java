// Stand-in for Play services location's CurrentLocationRequest: the Play services app (fused location
// provider) isn't on this host, so the location classes are plain stand-ins fed by Android's
// LocationManager.
package com.google.android.gms.location;

public final class CurrentLocationRequest {
    final int priority;
    /** A cached fix at most this old answers at once. */
    final long maxUpdateAgeMillis = 60_000L;

    private CurrentLocationRequest(int priority) {
        this.priority = priority;
    }

    /**
     * Unlike the real builder, has no setMaxUpdateAgeMillis.
     */
    public static final class Builder {
        private int priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public CurrentLocationRequest build() {
            return new CurrentLocationRequest(priority);
        }
    }
}
