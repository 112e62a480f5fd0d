// Stand-in for Play services location's LocationRequest: the Play services app (fused location
// provider) isn't on this host, so the location classes are plain stand-ins fed by Android's
// LocationManager.
package com.google.android.gms.location;

import java.util.Objects;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = Priority.PRIORITY_BALANCED_POWER_ACCURACY;

    final int priority;
    final long intervalMillis;
    final long minUpdateIntervalMillis;
    final long maxUpdateDelayMillis;
    final float minUpdateDistanceMeters;

    private LocationRequest(Builder builder) {
        priority = builder.priority;
        intervalMillis = builder.intervalMillis;
        minUpdateIntervalMillis = builder.minUpdateIntervalMillis < 0 ? builder.intervalMillis : builder.minUpdateIntervalMillis;
        maxUpdateDelayMillis = builder.maxUpdateDelayMillis;
        minUpdateDistanceMeters = builder.minUpdateDistanceMeters;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocationRequest)) return false;
        LocationRequest other = (LocationRequest) o;
        return priority == other.priority && intervalMillis == other.intervalMillis && minUpdateIntervalMillis == other.minUpdateIntervalMillis
                && maxUpdateDelayMillis == other.maxUpdateDelayMillis && minUpdateDistanceMeters == other.minUpdateDistanceMeters;
    }

    @Override
    public int hashCode() {
        return Objects.hash(priority, intervalMillis, minUpdateIntervalMillis, maxUpdateDelayMillis, minUpdateDistanceMeters);
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + priority + ", interval=" + intervalMillis + "ms, minUpdateInterval=" + minUpdateIntervalMillis
                + "ms, maxUpdateDelay=" + maxUpdateDelayMillis + "ms, minUpdateDistance=" + minUpdateDistanceMeters + "m]";
    }

    public static final class Builder {
        private final long intervalMillis;
        private int priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
        private long minUpdateIntervalMillis = -1;
        private long maxUpdateDelayMillis;
        private float minUpdateDistanceMeters;

        /**
         * A negative interval is kept here; Play services throws IllegalArgumentException for it.
         */
        public Builder(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            minUpdateIntervalMillis = millis;
            return this;
        }

        public Builder setMaxUpdateDelayMillis(long millis) {
            maxUpdateDelayMillis = millis;
            return this;
        }

        public Builder setMinUpdateDistanceMeters(float meters) {
            minUpdateDistanceMeters = meters;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(this);
        }
    }
}
