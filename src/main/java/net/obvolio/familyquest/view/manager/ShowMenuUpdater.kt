/*
 * Refreshes the menu by delegating to MapHamburgerMenuManager.updateView; callers need a
 * coroutine.
 */
package net.obvolio.familyquest.view.manager

class ShowMenuUpdater {
    suspend fun update() {
        MapHamburgerMenuManager.updateView()
    }
}
