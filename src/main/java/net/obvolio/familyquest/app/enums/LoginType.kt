/*
 * Lists the five ways of logging in that the app tells apart.
 */
package net.obvolio.familyquest.app.enums

enum class LoginType {
    GOOGLE,
    FACEBOOK,
    PHONE_NUMBER,
    ANONYMOUSLY,
    EMAIL
}
