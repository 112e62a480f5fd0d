/*
 * Records an event one user sent another in a circle, with its time.
 */
package net.obvolio.familyquest.app.data.database.entity

data class ReceivedEvent(
    var senderUserId: String,
    var receiverUserId: String,
    var circleId: String,
    var eventType: String,
    var message: String,
    var time: Long
)
