/*
 * isNull runs its block only when the receiver is null; getClassName returns the simple class name
 * cut to its first 23 characters.
 */
package net.obvolio.familyquest.extension

inline fun Any?.isNull(block: () -> Unit) {
    if (this == null) {
        block()
    }
}

fun Any.getClassName(): String {
    val maxCharacters = 23
    val simpleName = javaClass.simpleName
    return if (simpleName.length > maxCharacters) simpleName.substring(0, maxCharacters) else simpleName
}
