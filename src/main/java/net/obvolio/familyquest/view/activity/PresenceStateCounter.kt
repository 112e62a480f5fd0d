/*
 * A timer with an effectively endless duration that fires every three minutes. On each tick it
 * launches a coroutine on the app scope, which sends an online presence state only while XMPP is
 * connected and authenticated.
 */
package net.obvolio.familyquest.view.activity

import android.os.CountDownTimer
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.util.Logger

internal class PresenceStateCounter : CountDownTimer(Long.MAX_VALUE, 3 * 60 * 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        app.launch {
            if (XMPPManager.isConnectedAndAuthenticated) {
                Logger.debug("XMPP", "Sending online state")
                XMPPManager.sendOnlineState()
            }
        }
    }
    /**
     * With a Long.MAX_VALUE duration this is not expected to run in practice, and it does nothing.
     */
    override fun onFinish() {

    }
}
