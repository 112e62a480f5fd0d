/*
 * Names the two platforms, Android and iOS, that the app tells apart.
 */
package net.obvolio.familyquest.app.enums

enum class OperatingSystem {
    ANDROID,
    IOS
}
