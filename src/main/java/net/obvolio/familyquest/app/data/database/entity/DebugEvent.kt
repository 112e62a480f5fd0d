/*
 * Holds one debug event record with its timing, its foreground and connectivity flags, and its
 * acknowledgement outcome.
 */
package net.obvolio.familyquest.app.data.database.entity

data class DebugEvent(
    val id: String,
    var generatedInForeground: Boolean,
    var connectedToInternet: Boolean = true,
    var time: Long,
    var ackState: String = STATUS_FAILED,
    var ackDelay: Long? = null,
    var ackMsgGeneratedInForeground: Boolean? = null,
    var ackMsgSent: Boolean = false,
    var receivingMsgSent: Boolean = false,
    var receivedDelay: Long? = null
) {
    companion object {
        /**
         * Default for ackState, so each new event reads as failed until it is set otherwise.
         */
        val STATUS_FAILED = "failed"
        val STATUS_SUCCESS = "success"
    }
}
