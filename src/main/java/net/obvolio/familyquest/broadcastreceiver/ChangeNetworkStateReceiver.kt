/*
 * Reacts to connectivity broadcasts by rechecking whether the internet is reachable. It reports
 * that boolean both to the app-wide connectivity manager and to the callback given at
 * construction, but only once the current user and circle can be initialized.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.ConnectivityManager
import net.obvolio.familyquest.callback.ValueCallback
import net.obvolio.familyquest.util.NetworkUtils

class ChangeNetworkStateReceiver(private val valueCallback: ValueCallback<Boolean>) : BroadcastReceiver() {


    override fun onReceive(context: Context, intent: Intent) {
        app.launch(Dispatchers.Main) {
            if (!UserManager.initializeCurrentUserAndCircle()) return@launch

            // The state is read from NetworkUtils rather than from the intent. The same value goes
            // to the manager first and then to the callback.
            NetworkUtils.isConnectedToInternet().also {
                ConnectivityManager.onInternetConnectionStateChanged(it)
                valueCallback.onValueReturned(it)
            }
        }
    }

    companion object {
        /**
         * The legacy connectivity action string, for whoever builds this receiver's filter.
         */
        const val ACTION_CONNECTION_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"
    }
}
