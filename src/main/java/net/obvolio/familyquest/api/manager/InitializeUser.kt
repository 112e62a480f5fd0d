/*
 * Makes the given user current, then loads history, circles, subscriptions, places and tasks
 * through the remote managers in sequence. Any exception is reported to Crashlytics with the user
 * id and then rethrown.
 */
package net.obvolio.familyquest.api.manager

import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager

suspend fun initializeUser(user: User) {
    try {
        currentUser = user
        FirebaseAppEventsManager.UserProperty.logIsSignedIn(true)

        HistoryManager.fetchLastPublishedContextIfNeeded()

        val circles = CircleManager.getAllRemoteCircles()
        // With no circles, currentCircle is left unchanged and places and tasks are not refreshed.
        if (circles.isEmpty()) {
            return
        }

        SubscriptionManager.getRemoteSubscriptions()

        currentCircle = currentUser!!.chooseCirclePremiumOrFreemium(circles) ?: circles.firstOrNull() ?: return
        if (currentCircle == null) {
            return
        }

        PlacesManager.refreshPlacesAndGeofences()
        PlacesManager.refreshEnteredPlacesList()

        TaskManager.getRemoteTasks()

    } catch (e: Exception) {
        CrashlyticsManager.logException(Exception("login is failed, user id:${user.id}"))
        throw e
    }
}
