/*
 * Chat group kinds: MULTI_USER resolves through a circle, others through users.
 */
package net.obvolio.familyquest.app.data.database.entity

enum class ChatGroupType {
    ONE_TO_ONE,
    MULTI_USER,
}
