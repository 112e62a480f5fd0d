/*
 * Supplies the fused location client, built from the app-wide context, as a no-argument function
 * that callers obtain by invoking the object.
 */
package net.obvolio.familyquest.app.manager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import net.obvolio.familyquest.app.app

internal object LocationManagerFusedLocationClientProvider : () -> FusedLocationProviderClient {
    override fun invoke(): FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(app)
}
