/*
 * Runs the given suspend callback directly and returns its result.
 */
package net.obvolio.familyquest.view.manager

internal suspend fun hideMenuAnimationEnd(onEnd: suspend () -> Unit) = onEnd()
