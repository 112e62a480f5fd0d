/*
 * Theme choices: fixed light, fixed dark, or automatic.
 */
package net.obvolio.familyquest.app.enums

enum class AppMode{
    LIGHT,
    DARK,
    AUTOMATIC
}
