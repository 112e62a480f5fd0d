/*
 * Typed readers for Gson JsonObject fields, in two flavors per type. The nullable getters return
 * null when the key is missing or holds JSON null, but Gson's own exception still escapes when the
 * value has the wrong shape. The NonNull getters wrap any failure, including a missing key, in an
 * Exception that names the key and type and keeps the original as its cause. Booleans instead get
 * a defaulting reader and a reader that tolerates every failure, and dates are parsed by DateUtils
 * with a format the caller supplies.
 */
package net.obvolio.familyquest.extension

import android.net.Uri

import androidx.core.net.toUri

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.util.Date

import net.obvolio.familyquest.util.DateUtils

fun JsonObject.getJsonObject(key: String): JsonObject? = this[key]?.takeIf { !it.isJsonNull }?.asJsonObject

fun JsonObject.getNonNullJsonObject(key: String): JsonObject = try {
    // A missing key makes this[key] null, so the call on it throws a NullPointerException, and the
    // catch rewraps that exception with the key name.
    this[key].asJsonObject
} catch (e: Exception) {
    throw Exception("Cannot parse value of $key as a JsonObject!", e)
}

fun JsonObject.getJsonArray(key: String): JsonArray? = this[key]?.takeIf { !it.isJsonNull }?.asJsonArray

fun JsonObject.getNonNullJsonArray(key: String): JsonArray = try {
    this[key].asJsonArray
} catch (e: Exception) {
    throw Exception("Cannot parse value of $key as a JsonArray!", e)
}

fun JsonObject.getString(key: String): String? = this[key]?.takeIf { !it.isJsonNull }?.asString

fun JsonObject.getNonNullString(key: String): String = try {
    this[key].asString
} catch (e: Exception) {
    throw Exception("Cannot parse value of $key as a String!", e)
}

fun JsonObject.getInteger(key: String): Int? = this[key]?.takeIf { !it.isJsonNull }?.asInt

fun JsonObject.getNonNullInteger(key: String): Int = try {
    this[key].asInt
} catch (e: Exception) {
    throw Exception("Cannot parse value of $key as an Integer!", e)
}

fun JsonObject.getFloat(key: String): Float? = this[key]?.takeIf { !it.isJsonNull }?.asFloat

fun JsonObject.getNonNullFloat(key: String): Float = try {
    this[key].asFloat
} catch (e: Exception) {
    throw Exception("Cannot parse value of $key as a Float!", e)
}

fun JsonObject.getDouble(key: String): Double? = this[key]?.takeIf { !it.isJsonNull }?.asDouble

fun JsonObject.getNonNullDouble(key: String): Double = try {
    this[key].asDouble
} catch (e: Exception) {
    throw Exception("Cannot parse value of $key as a Double!", e)
}

fun JsonObject.getLong(key: String): Long? = this[key]?.takeIf { !it.isJsonNull }?.asLong

fun JsonObject.getNonNullLong(key: String): Long = try {
    this[key].asLong
} catch (e: Exception) {
    throw Exception("Cannot parse value of $key as a Long!", e)
}

/**
 * A missing key or JSON null gives defaultValue. A non-boolean primitive such as "yes" or 1 reads
 * as false instead of failing.
 */
fun JsonObject.getBoolean(key: String, defaultValue: Boolean): Boolean = this[key]?.takeIf { !it.isJsonNull }?.asBoolean ?: defaultValue

fun JsonObject.getNullableBoolean(key: String): Boolean? = try {
    // Unlike getBoolean, this swallows any failure, such as an object stored under the key, and
    // returns null.
    this[key]?.takeIf { !it.isJsonNull }?.asBoolean
} catch (e: Exception) {
    null
}

fun JsonObject.getUri(key: String): Uri? = this[key]?.takeIf { !it.isJsonNull }?.asString?.toUri()

fun JsonObject.getNonNullUri(key: String): Uri = try {
    this[key].asString.toUri()
} catch (e: Exception) {
    throw Exception("Cannot parse value of $key as a Uri!", e)
}

fun JsonObject.getDate(key: String, dateFormat: String): Date? =
    this[key]?.takeIf { !it.isJsonNull }
        ?.let {
            DateUtils.fromString(it.asString, dateFormat)
        }

fun JsonObject.getNonNullDate(key: String, dateFormat: String): Date =
    try {
        DateUtils.fromString(this[key].asString, dateFormat)
    } catch (e: Exception) {
        throw Exception("Cannot parse value of $key as a Date!", e)
    }
