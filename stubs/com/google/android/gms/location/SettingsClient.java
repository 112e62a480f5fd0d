// Stand-in for Play services location's SettingsClient: the Play services app isn't on this host, so
// the settings check always succeeds and reports what Android's LocationManager says of the GPS and
// network providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * The request goes unread here; Play services weighs it against the device settings.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean usable = system != null && (system.isProviderEnabled(LocationManager.GPS_PROVIDER) || system.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsStates(usable)));
    }
}
