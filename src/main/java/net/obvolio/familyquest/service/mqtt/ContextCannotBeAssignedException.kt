/*
 * An Exception subclass that only wraps the given cause and adds no message or fields.
 */
package net.obvolio.familyquest.service.mqtt

class ContextCannotBeAssignedException(cause: Throwable) : Exception(cause)
