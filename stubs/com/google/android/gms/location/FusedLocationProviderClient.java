// Stand-in for Play services location's FusedLocationProviderClient: the Play services app (fused
// location provider) isn't on this host, so this client is fed by Android's LocationManager: GPS and
// network for high accuracy, network (else GPS) otherwise. Updates go to the PendingIntent given, with
// a LocationResult in the extras; current and last locations come back as real Tasks.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Play services, this stub asks LocationManager directly. requestLocationUpdates uses only
 * the priority, minimum interval and minimum distance, and ignores intervalMillis and
 * maxUpdateDelayMillis. It sends each fix in its own intent, never batched. Registrations sit in a
 * static map, so they end with the app's process, whereas Play services keeps PendingIntent
 * registrations after the process dies. getLastLocation returns the newest fix held by any
 * provider. getCurrentLocation always gives up with null after a fixed 30 seconds, and the request
 * offers no duration to change that.
 */
public class FusedLocationProviderClient {
    /** Registrations outlive the client objects, as they do in the Play services app. */
    private static final Map<PendingIntent, LocationListener> REGISTRATIONS = new HashMap<>();
    private static final long CURRENT_LOCATION_TIMEOUT_MILLIS = 30_000L;
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private LocationManager system() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static List<String> providers(LocationManager system, int priority) {
        List<String> all = system.getAllProviders();
        List<String> providers = new ArrayList<>();
        if (priority == Priority.PRIORITY_HIGH_ACCURACY && all.contains(LocationManager.GPS_PROVIDER)) providers.add(LocationManager.GPS_PROVIDER);
        if (priority != Priority.PRIORITY_PASSIVE && all.contains(LocationManager.NETWORK_PROVIDER)) providers.add(LocationManager.NETWORK_PROVIDER);
        if (priority != Priority.PRIORITY_PASSIVE && providers.isEmpty() && all.contains(LocationManager.GPS_PROVIDER)) providers.add(LocationManager.GPS_PROVIDER);
        if (providers.isEmpty() && all.contains(LocationManager.PASSIVE_PROVIDER)) providers.add(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) {
        removeLocationUpdates(pendingIntent);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Intent fillIn = new Intent();
                LocationResult.create(Collections.singletonList(location)).putInto(fillIn);
                try {
                    pendingIntent.send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    removeLocationUpdates(pendingIntent);
                }
            }
        };
        try {
            for (String provider : providers(system(), request.priority)) {
                system().requestLocationUpdates(provider, request.minUpdateIntervalMillis, request.minUpdateDistanceMeters, listener, Looper.getMainLooper());
            }
        } catch (RuntimeException e) {
            system().removeUpdates(listener);
            return Tasks.forException(e);
        }
        REGISTRATIONS.put(pendingIntent, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(PendingIntent pendingIntent) {
        LocationListener listener = REGISTRATIONS.remove(pendingIntent);
        if (listener != null) system().removeUpdates(listener);
        return Tasks.forResult(null);
    }

    /** The newest fix any provider still holds, or null. */
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastKnown());
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private Location lastKnown() {
        Location newest = null;
        for (String provider : system().getAllProviders()) {
            Location location = system().getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) newest = location;
        }
        return newest;
    }

    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        return getCurrentLocation(new CurrentLocationRequest.Builder().setPriority(priority).build(), cancellationToken);
    }

    /**
     * A cached fix young enough answers at once; else the next fix of the providers, or null after
     * 30 seconds without one.
     */
    public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken cancellationToken) {
        TaskCompletionSource<Location> source = cancellationToken != null ? new TaskCompletionSource<>(cancellationToken) : new TaskCompletionSource<>();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            Location cached = lastKnown();
            if (cached != null && SystemClock.elapsedRealtimeNanos() - cached.getElapsedRealtimeNanos() <= request.maxUpdateAgeMillis * 1_000_000L) {
                source.setResult(cached);
                return source.getTask();
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    system().removeUpdates(this);
                    mainHandler.removeCallbacksAndMessages(null);
                    source.trySetResult(location);
                }
            };
            for (String provider : providers(system(), request.priority)) {
                system().requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            }
            mainHandler.postDelayed(() -> {
                system().removeUpdates(listener);
                source.trySetResult(null);
            }, CURRENT_LOCATION_TIMEOUT_MILLIS);
            if (cancellationToken != null) cancellationToken.onCanceledRequested(() -> {
                system().removeUpdates(listener);
                mainHandler.removeCallbacksAndMessages(null);
            });
        } catch (RuntimeException e) {
            source.trySetException(e);
        }
        return source.getTask();
    }
}
