/*
 * Three kinds of configuration: map, alerts and location.
 */
package net.obvolio.familyquest.app.enums

enum class ConfigurationType {
    MAP,
    ALERTS,
    LOCATION
}
