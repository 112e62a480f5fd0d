/*
 * Lists subscription billing providers, each with a fixed lower-case name string.
 */
package net.obvolio.familyquest.app.enums

enum class SubscriptionProvider {
    GOOGLE, APPLE, OBVOLIO;


    val providerName get() = when (this) {
        GOOGLE -> "google"
        APPLE -> "apple"
        OBVOLIO -> "obvolio"
    }
}
