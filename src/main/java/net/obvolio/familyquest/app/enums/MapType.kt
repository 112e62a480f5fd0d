package net.obvolio.familyquest.app.enums

import com.google.android.gms.maps.GoogleMap
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.capitalizeFirstLetter

/**
 * Represents the type of maps this application is using to show locations
 */
enum class MapType {
    NORMAL {
        override val normalizedName: String
            get() = Resources.getString(R.string.normal)

        override val googleMapType: Int
            get() = GoogleMap.MAP_TYPE_NORMAL
    },

    SATELLITE {
        override val normalizedName: String
            get() = Resources.getString(R.string.satellite)

        // SATELLITE maps to the hybrid type, which draws satellite imagery with road and place
        // labels on top.
        override val googleMapType: Int
            get() = GoogleMap.MAP_TYPE_HYBRID
    };


    abstract val normalizedName: String
    abstract val googleMapType: Int
    /**
     * Built from the localized normalizedName, so it changes with the device language.
     */
    val settingsName: String
        get() = normalizedName.capitalizeFirstLetter()


    companion object {
        /**
         * Returns a mapType object based on its normalizedName.
         *
         * @param string the string containing the map type normalizedName
         * @return mapType object if found, null otherwise
         */
        fun fromNormalizedName(string: String): MapType? {
            // Matches against the localized string, so a name saved under another language returns
            // null; an empty or unknown string also returns null.
            for (mapType in MapType.values()) {
                if (mapType.normalizedName == string) {
                    return mapType
                }
            }
            return null
        }
    }
}
