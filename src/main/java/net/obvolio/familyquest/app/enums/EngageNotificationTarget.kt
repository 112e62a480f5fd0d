/*
 * Four engagement steps a notification can lead the user to.
 */
package net.obvolio.familyquest.app.enums

enum class EngageNotificationTarget {
    SIGN_UP,
    CREATE_CIRCLE,
    ADD_MEMBERS,
    ADD_PLACE
}
