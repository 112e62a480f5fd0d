/*
 * Lists the stages a message passes through, from SENDING to SEEN, with FAILED as the error stage.
 */
package net.obvolio.familyquest.app.data.database.entity

enum class MessageState { SENDING, FAILED, SENT, DELIVERED, SEEN }
