/*
 * Asks the manager to show the hamburger button with an empty completion action.
 */
package net.obvolio.familyquest.view.manager

internal suspend fun showHamburgerButtonAction() {
    MapHamburgerMenuManager.showHamburgerButton {}
}
