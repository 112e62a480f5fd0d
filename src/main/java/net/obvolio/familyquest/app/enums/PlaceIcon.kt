/*
 * Maps each kind of place to drawable resources and turns them into Bitmaps through
 * Bitmaps.fromVectorDrawable. Separate properties give the resource for general display, for the
 * map and for history. The map resource is chosen by DarkModeManager each time it is read. Each
 * table currently points every constant at the same drawable.
 */
package net.obvolio.familyquest.app.enums

import android.graphics.Bitmap

import net.obvolio.familyquest.R
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.view.manager.DarkModeManager

enum class PlaceIcon {
    HOME,
    CAFE,
    HOTEL,
    SCHOOL,
    GYM,
    STORE;

    /**
     * Goes through onMapResource on every read, so the dark-mode check is repeated each time.
     */
    val onMapBitmap: Bitmap
        get() = Bitmaps.fromVectorDrawable(onMapResource)

    val resource: Int
        get() = when (this) {
            HOME -> R.drawable.place_icon_home
            CAFE -> R.drawable.place_icon_cafe
            HOTEL -> R.drawable.place_icon_hotel
            SCHOOL -> R.drawable.place_icon_school
            GYM -> R.drawable.place_icon_gym
            // STORE uses the shop drawable.
            STORE -> R.drawable.place_icon_shop
        }

    /**
     * Converts the resource table's drawable on each call.
     */
    fun getBitmap(): Bitmap = Bitmaps.fromVectorDrawable(this.resource)

    /**
     * Reads the current dark-mode state at access time rather than caching it.
     */
    val onMapResource: Int
        get() = if (DarkModeManager.isDarkMode()) onMapResourceForDarkMode else onMapResourceForLightMode

    private val onMapResourceForLightMode: Int
        get() = when (this) {
            HOME -> R.drawable.place_icon_home
            CAFE -> R.drawable.place_icon_cafe
            HOTEL -> R.drawable.place_icon_hotel
            SCHOOL -> R.drawable.place_icon_school
            GYM -> R.drawable.place_icon_gym
            STORE -> R.drawable.place_icon_shop
        }

    private val onMapResourceForDarkMode: Int
        get() = when (this) {
            HOME -> R.drawable.place_icon_home
            CAFE -> R.drawable.place_icon_cafe
            HOTEL -> R.drawable.place_icon_hotel
            SCHOOL -> R.drawable.place_icon_school
            GYM -> R.drawable.place_icon_gym
            STORE -> R.drawable.place_icon_shop
        }

    val historyResource: Int
        get() = when (this) {
            HOME -> R.drawable.place_icon_home
            CAFE -> R.drawable.place_icon_cafe
            HOTEL -> R.drawable.place_icon_hotel
            SCHOOL -> R.drawable.place_icon_school
            GYM -> R.drawable.place_icon_gym
            STORE -> R.drawable.place_icon_shop
        }

    /**
     * Converts historyResource on every read.
     */
    val historyBitmap: Bitmap
        get() = Bitmaps.fromVectorDrawable(this.historyResource)
}
