/*
 * Holds a suspend run that does nothing and returns at once.
 */
package net.obvolio.familyquest.view.fragment

internal class CurrentUserNoOpTask {
    suspend fun run() {
    }
}
