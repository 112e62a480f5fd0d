/*
 * Acts as a no-argument function that builds a new DataStreamReceiver on every invocation.
 */
package net.obvolio.familyquest.view.activity

import net.obvolio.familyquest.broadcastreceiver.DataStreamReceiver

/**
 * Creates a [DataStreamReceiver] instance.
 */
internal object DataStreamReceiverFactory : () -> DataStreamReceiver {
    override fun invoke() = DataStreamReceiver()
}
