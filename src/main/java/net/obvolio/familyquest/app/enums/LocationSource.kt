package net.obvolio.familyquest.app.enums

/**
 * Represents the Location source
 */
enum class LocationSource {
    /**
     * The order of constants here decides the order of ordinal and values(); code reading ordinals
     * would break if they were reordered.
     */
    GOOGLE,
    NOMINATIM,
    BIG_DATA_CLOUD,
    NATIVE
}
