package net.obvolio.familyquest.app

/**
 * Must be assigned before first read, or the access throws UninitializedPropertyAccessException.
 */
lateinit var app: App
