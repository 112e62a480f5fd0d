/*
 * Converts between JSON text, Gson trees, and Kotlin maps and lists, and loads JSON text from the
 * app's assets. Every method builds its own Gson, so the object holds no state. Map-to-JsonObject
 * goes through a string round trip.
 */
package net.obvolio.familyquest.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import net.obvolio.familyquest.app.app
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

object DataParser {
    
    fun fromJsonStringToElement(jsonString: String): JsonElement = JsonParser.parseString(jsonString)
    
    /**
     * asJsonObject throws IllegalStateException when the root is not a JSON object.
     */
    fun fromJsonStringToObject(jsonString: String): JsonObject = JsonParser.parseString(jsonString).asJsonObject
    
    /**
     * serializeNulls writes null values as JSON null instead of dropping them.
     */
    fun fromJsonMapToString(map: Map<out Any?, Any?>): String = GsonBuilder().serializeNulls().create().toJson(map)
    
    fun fromMapToObject(map: Map<out Any?, Any?>): JsonObject =
        fromJsonStringToObject(fromJsonMapToString(map))
    
    fun fromJsonListToString(list: List<Any>): String = Gson().toJson(list)
    
    /**
     * Untyped values come back as Gson defaults, so 1 in the JSON becomes 1.0.
     */
    fun fromJsonStringToList(json: String): List<Any> = Gson().fromJson(json, object : TypeToken<List<Any>>() {}.type)
    
    fun fromJsonObjectToMap(jsonObject: JsonObject): Map<String, Any> =
        Gson().fromJson(jsonObject, object : TypeToken<HashMap<String, Any>>() {}.type)
    
    fun fromJsonStringToMap(json: String): Map<String, Any> =
        Gson().fromJson(json, object : TypeToken<HashMap<String, Any>>() {}.type)
    
    fun getJsonFromAssets(fileName: String): String? = try {
        val inputStream: InputStream = app.assets.open(fileName)
        // The buffer is sized from available() and filled by a single read.
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        String(buffer, Charset.defaultCharset())
    } catch (ex: IOException) {
        ex.printStackTrace()
        // A missing or unreadable asset yields null.
        null
    }
}
