// Stand-in for Play services Awareness' SnapshotClient: the Play services app isn't on this host, so
// the location snapshot comes from the fused location stand-in (fed by Android's LocationManager).
package com.google.android.gms.awareness;

import android.content.Context;
import com.google.android.gms.awareness.snapshot.LocationResponse;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.Task;

public class SnapshotClient {
    private final Context context;

    SnapshotClient(Context context) {
        this.context = context;
    }

    public Task<LocationResponse> getLocation() {
        return LocationServices.getFusedLocationProviderClient(context)
                .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .continueWith(task -> new LocationResponse(task.getResult()));
    }
}
