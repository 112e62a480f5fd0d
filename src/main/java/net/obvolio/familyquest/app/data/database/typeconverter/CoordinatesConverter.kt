/*
 * Lets Room store a LatLng as text through the string() extension and parse it back with
 * toLatLng(). Null stays null both ways.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.extension.string
import net.obvolio.familyquest.extension.toLatLng

class CoordinatesConverter {
    @TypeConverter
    fun fromLatLng(latLng: LatLng?): String? = latLng?.string()

    @TypeConverter
    fun fromString(value: String?): LatLng? = value?.toLatLng()
}
