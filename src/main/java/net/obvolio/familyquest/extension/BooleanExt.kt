/*
 * Infix helper that runs the block only when the receiver is true, as in flag then { ... }.
 */
package net.obvolio.familyquest.extension

inline infix fun Boolean.then(block: () -> Unit?) {
    if (this) {
        block()
    }
}
