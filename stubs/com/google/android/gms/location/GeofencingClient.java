// Stand-in for Play services location's GeofencingClient: the Play services app (geofencing) isn't on
// this host, so this client stores its geofences itself and watches Android's LocationManager (GPS and
// network): when a fix crosses a geofence edge in a direction the geofence asks for, the PendingIntent
// given with it is sent, with extras that GeofencingEvent.fromIntent reads.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Play services, geofences here live in a static map, so they end with the app's process.
 * Expiration durations are ignored. There is no cap of 100 geofences per app. No
 * GEOFENCE_NOT_AVAILABLE event is sent when location is turned off. Crossings are judged only from
 * the fixes this process receives while its watcher is registered, and the first fix after adding
 * sets each geofence's starting state and may fire the initial trigger.
 */
public class GeofencingClient {
    /** Geofences by request id; like the Play services app's, they outlive the client objects. */
    private static final Map<String, Entry> GEOFENCES = new LinkedHashMap<>();
    private static LocationListener watcher;
    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static final class Entry {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        final int initialTrigger;
        Boolean inside;

        Entry(Geofence geofence, PendingIntent pendingIntent, int initialTrigger) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.initialTrigger = initialTrigger;
        }
    }

    static Geofence find(String requestId) {
        Entry entry = GEOFENCES.get(requestId);
        return entry != null ? entry.geofence : new Geofence.Builder().setRequestId(requestId).build();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        try {
            watch();
        } catch (SecurityException e) {
            return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION, e.getMessage())));
        }
        for (Geofence geofence : request.getGeofences()) {
            GEOFENCES.put(geofence.getRequestId(), new Entry(geofence, pendingIntent, request.getInitialTrigger()));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        GEOFENCES.values().removeIf(entry -> entry.pendingIntent.equals(pendingIntent));
        unwatchIfEmpty();
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        GEOFENCES.keySet().removeAll(requestIds);
        unwatchIfEmpty();
        return Tasks.forResult(null);
    }

    private LocationManager system() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void watch() {
        if (watcher != null) return;
        LocationListener listener = this::onLocation;
        for (String provider : FusedLocationProviderClient.providers(system(), Priority.PRIORITY_HIGH_ACCURACY)) {
            system().requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
        }
        watcher = listener;
    }

    private void unwatchIfEmpty() {
        if (!GEOFENCES.isEmpty() || watcher == null) return;
        system().removeUpdates(watcher);
        watcher = null;
    }

    private void onLocation(Location location) {
        // One event per PendingIntent and transition, listing every geofence it concerns.
        Map<PendingIntent, Map<Integer, ArrayList<String>>> events = new LinkedHashMap<>();
        for (Entry entry : GEOFENCES.values()) {
            float[] distance = new float[1];
            Location.distanceBetween(entry.geofence.latitude, entry.geofence.longitude, location.getLatitude(), location.getLongitude(), distance);
            boolean inside = distance[0] <= entry.geofence.radius;
            int transition = 0;
            if (entry.inside == null) {
                if (inside && (entry.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) transition = Geofence.GEOFENCE_TRANSITION_ENTER;
                if (!inside && (entry.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0) transition = Geofence.GEOFENCE_TRANSITION_EXIT;
            } else if (inside != entry.inside) {
                transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            }
            entry.inside = inside;
            if ((entry.geofence.transitionTypes & transition) == 0) continue;
            events.computeIfAbsent(entry.pendingIntent, k -> new LinkedHashMap<>()).computeIfAbsent(transition, k -> new ArrayList<>()).add(entry.geofence.getRequestId());
        }
        for (Map.Entry<PendingIntent, Map<Integer, ArrayList<String>>> event : events.entrySet()) {
            for (Map.Entry<Integer, ArrayList<String>> transition : event.getValue().entrySet()) {
                Intent fillIn = GeofencingEvent.toIntent(transition.getKey(), transition.getValue(), location);
                try {
                    event.getKey().send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    removeGeofences(event.getKey());
                }
            }
        }
    }
}
