/*
 * Stores the most recent event received from a sender by a receiver for one circle and event type,
 * and rejects events that are not newer than the stored one. A single mutex serializes each
 * read-compare-write against the database, so concurrent deliveries for the same key cannot both
 * insert or overwrite each other.
 */
package net.obvolio.familyquest.api.manager

import java.util.Date

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.dao.ReceivedEventDao
import net.obvolio.familyquest.app.data.database.entity.ReceivedEvent
import net.obvolio.familyquest.util.Logger

object ReceivedEventsManager {
    private val receivedEventsDao: ReceivedEventDao = AppDatabase.getInstance().receivedEventDao()
    /**
     * Guards the whole lookup-then-write sequence in updateReceivedEvent; without it, two calls
     * could both see no row and both insert.
     */
    private val updateMutex = Mutex()

    /**
     * Returns true when the event was inserted or replaced the stored one, and false when it was
     * ignored as stale.
     */
    suspend fun updateReceivedEvent(
        senderUserId: String,
        receiverUserId: String,
        circleId: String,
        eventType: String,
        message: String,
        time: Long
    ): Boolean {
        return updateMutex.withLock {
        // Looks the row up by all four key fields, so each sender, receiver, circle and event type
        // combination keeps its own latest event.
        val lastStoredReceivedEvent = receivedEventsDao.getBy(senderUserId, receiverUserId, circleId, eventType)
        lastStoredReceivedEvent?.apply {
            // Strictly newer only: with a stored time of 1000, an incoming 1000 is ignored and
            // 1001 replaces the message and time.
            if (time > lastStoredReceivedEvent.time) {
                lastStoredReceivedEvent.message = message
                lastStoredReceivedEvent.time = time
                Logger.debug("Updating received event with new time $time: $lastStoredReceivedEvent")
                receivedEventsDao.update(lastStoredReceivedEvent)
            } else {
                val lastReceivedOldMessage = message
                val lastMessageTime = Date(time)
                val lastStoredMessage = lastStoredReceivedEvent.message
                val lastSavedMessageTime = Date(lastStoredReceivedEvent.time)
                Logger.debug("The received event from $senderUserId to circle $circleId and event Type $eventType will been ignored because its an old event!\nThe current received old message is $lastReceivedOldMessage with timestamp $lastMessageTime\nThe last saved message from that user is $lastStoredMessage with timestamp $lastSavedMessageTime")
                // Non-local return out of the inline withLock lambda ends the function with false
                // and releases the lock.
                return false
            }
        } ?: also {
            val newReceivedEvent =
                ReceivedEvent(senderUserId, receiverUserId, circleId, eventType, message, time)
            receivedEventsDao.insert(newReceivedEvent)
        }
        true
        }
    }
}
