package net.obvolio.familyquest.api.manager

import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.User

// Function forms of the top-level currentUser / currentCircle of UserManager.kt, as most callers use them.
fun getCurrentUser(): User? = currentUser

fun getCurrentCircle(): Circle? = currentCircle

/**
 * Replaces the shared currentCircle that MembersManager reads; null leaves no circle selected.
 */
fun setCurrentCircle(circle: Circle?) {
    currentCircle = circle
}
