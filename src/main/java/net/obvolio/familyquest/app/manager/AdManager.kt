/*
 * Declares an empty singleton object that has no members or behavior.
 */
package net.obvolio.familyquest.app.manager

object AdManager
