/*
 * Declares one no-argument callback, so implementers receive no event payload.
 */
package net.obvolio.familyquest.callback

interface ReceivedEventFromNonCurrentCircleListener {

    /* methods */
    fun onMessageReceivedFromNonCurrentCircle()
}
