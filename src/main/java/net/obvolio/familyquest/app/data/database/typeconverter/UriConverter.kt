/*
 * Room converters that store a Uri as its string form and parse it back, passing null through.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import android.net.Uri
import androidx.room.TypeConverter

class UriConverter {

    @TypeConverter
    fun fromUri(uri: Uri?): String? = uri?.toString()


    @TypeConverter
    fun fromString(uri: String?): Uri? = uri?.let { Uri.parse(it) }
}
