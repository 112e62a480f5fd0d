/*
 * The three system night-mode states the app tells apart.
 */
package net.obvolio.familyquest.app.enums

enum class AndroidSystemUiMode {
    UI_MODE_NIGHT,
    UI_MODE_LIGHT,
    UI_MODE_NIGHT_UNDEFINED,
}
