/*
 * Answers connectivity questions from the system ConnectivityManager about the active network:
 * whether it runs over cellular, Wi-Fi, Ethernet or Bluetooth, and whether it runs over a VPN.
 * Each check returns false when the service, the active network or its capabilities cannot be
 * obtained. isConnectedToInternet is a suspend entry point that reuses the same transport check.
 */
package net.obvolio.familyquest.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings
import net.obvolio.familyquest.app.app

object NetworkUtils {
    private var settings = InternetObservingSettings.builder()
        .timeout(3000)
        .build()

    private val single = ReactiveNetwork.checkInternetConnectivity()

    fun isNetworkAvailable(): Boolean {
            val connectivityManager =
                app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false
            val network = connectivityManager.activeNetwork
                ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network)
                ?: return false
            // Any one of these four transports is enough. A network that reports only other
            // transports, such as VPN alone, yields false.
            return when {
                capabilities.hasTransport(TRANSPORT_CELLULAR) -> true
                capabilities.hasTransport(TRANSPORT_WIFI) -> true
                capabilities.hasTransport(TRANSPORT_ETHERNET) -> true
                capabilities.hasTransport(TRANSPORT_BLUETOOTH) -> true
                else -> false
            }
        }

    /**
     * Returns the local transport check only: it neither suspends nor contacts any remote host.
     */
    suspend fun isConnectedToInternet() = isNetworkAvailable()

    fun isVpnOn(): Boolean {
        val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val activeNetwork: Network =
            connectivityManager.activeNetwork ?: return false
        // Capabilities may be null here; the result expression below turns that case into false
        // instead of returning early.
        val capabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork)
        val result =
            capabilities != null && capabilities.hasTransport(TRANSPORT_VPN)
        // Logs only when a VPN is detected, not on every call.
        if (result) {
            Logger.debug("VPN is currently turned on")
        }
        return result
    }

}
