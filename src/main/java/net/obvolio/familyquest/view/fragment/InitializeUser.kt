/*
 * Sets up session state after login. It stores the user and marks them signed in, then loads
 * remote circles. When the user has at least one circle, it loads subscriptions, picks the current
 * circle, refreshes places, geofences and entered places, and loads tasks. Any exception is
 * reported to Crashlytics and then thrown again.
 */
package net.obvolio.familyquest.view.fragment

import androidx.navigation.fragment.findNavController
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager

internal suspend fun LoginFragment.initializeUser(user: User) {
    try {
        // This must run first, because the circle choice below dereferences currentUser with !!.
        currentUser = user
        FirebaseAppEventsManager.UserProperty.logIsSignedIn(true)

        val circles = CircleManager.getAllRemoteCircles()

        // With no circles it stops here: currentUser stays set, but subscriptions, circle, places
        // and tasks are not loaded.
        if (circles.isEmpty()) {
            return
        } else {
            SubscriptionManager.getRemoteSubscriptions()
        }

        // Prefer the circle picked by subscription state, otherwise the first one
        currentCircle = currentUser!!.chooseCirclePremiumOrFreemium(circles) ?: circles.firstOrNull()
            ?: return
        if (currentCircle == null) findNavController().navigate(R.id.createOrJoinCircleScreen)

        PlacesManager.refreshPlacesAndGeofences()
        PlacesManager.refreshEnteredPlacesList()

        TaskManager.getRemoteTasks()
    } catch (e: Exception) {
        CrashlyticsManager.logException(Exception("login is failed, user id:" + user + ".id"))
        // Thrown again after logging, so the caller still sees the login failure.
        throw e
    }
}
