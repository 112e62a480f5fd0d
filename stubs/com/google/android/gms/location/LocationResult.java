// Stand-in for Play services location's LocationResult: the Play services app (fused location
// provider) isn't on this host; the fused client stand-in puts its locations into the intents it
// sends, where extractResult/hasResult read them.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import java.util.ArrayList;
import java.util.List;

public final class LocationResult {
    static final String EXTRA_LOCATION_RESULT = "com.google.android.gms.location.EXTRA_LOCATION_RESULT";
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(new ArrayList<>(locations));
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_LOCATION_RESULT);
    }

    public static LocationResult extractResult(Intent intent) {
        if (!hasResult(intent)) return null;
        ArrayList<Location> locations = intent.getParcelableArrayListExtra(EXTRA_LOCATION_RESULT);
        return locations != null ? new LocationResult(locations) : null;
    }

    void putInto(Intent intent) {
        intent.putParcelableArrayListExtra(EXTRA_LOCATION_RESULT, new ArrayList<>(locations));
    }

    /** Oldest first. */
    public List<Location> getLocations() {
        return locations;
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    @Override
    public String toString() {
        return "LocationResult" + locations;
    }
}
