/*
 * Names the places in the app that ask for a location and gives each a list of LocationSource
 * values. All five constants currently return the same three-source list without GOOGLE. Both list
 * properties build a new list on every read.
 */
package net.obvolio.familyquest.app.enums

enum class LocationRequester {
    ADD_PLACE {
        override fun locationSources(): List<LocationSource> = allLocationSourcesExceptGoogle
    },
    DRAWER_IDLE {
        override fun locationSources(): List<LocationSource> = allLocationSourcesExceptGoogle
    },
    CHECK_IN {
        override fun locationSources(): List<LocationSource> = allLocationSourcesExceptGoogle
    },
    DEFAULT {
        override fun locationSources(): List<LocationSource> = allLocationSourcesExceptGoogle
    },
    ADD_QUEST_LOCATION {
        override fun locationSources(): List<LocationSource> = allLocationSourcesExceptGoogle
    };

    /**
     * Each constant must override this. In this file, all five return
     * allLocationSourcesExceptGoogle.
     */
    abstract fun locationSources(): List<LocationSource>

    /**
     * Holds all four sources in the order GOOGLE, NOMINATIM, BIG_DATA_CLOUD, NATIVE.
     */
    val allLocationSources: List<LocationSource>
        get() = listOf(LocationSource.GOOGLE, LocationSource.NOMINATIM, LocationSource.BIG_DATA_CLOUD, LocationSource.NATIVE)

    val allLocationSourcesExceptGoogle: List<LocationSource>
        get() = listOf(LocationSource.NOMINATIM, LocationSource.BIG_DATA_CLOUD, LocationSource.NATIVE)
}
