// Stand-in for Firebase Remote Config (Google's servers can't be reached here): keeps the defaults the
// app sets; in place of the server, fetch brings the values of the system properties
// familyquest.remoteConfig.<key>, activate makes the fetched values the active ones, and getValue returns
// the active value, else the default.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ConcurrentHashMap

class FirebaseRemoteConfig private constructor() {

    private val defaults = ConcurrentHashMap<String, String>()
    @Volatile private var fetched = emptyMap<String, String>()
    @Volatile private var active = emptyMap<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult<Void>(null)

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults.clear()
        defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        return Tasks.forResult<Void>(null)
    }

    fun getValue(key: String) = FirebaseRemoteConfigValue(active[key] ?: defaults[key])

    /**
     * The interval is ignored and every call fetches, unlike Firebase, which serves cached values
     * within it.
     */
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> {
        fetched = System.getProperties().stringPropertyNames().filter { it.startsWith(PROPERTY_PREFIX) }
            .associate { it.removePrefix(PROPERTY_PREFIX) to System.getProperty(it) }
        return Tasks.forResult<Void>(null)
    }

    /** True when the active values changed. */
    fun activate(): Task<Boolean> = Tasks.forResult(fetched != active).also { active = fetched }

    fun fetchAndActivate(): Task<Boolean> {
        fetch(0)
        return activate()
    }

    companion object {
        private const val PROPERTY_PREFIX = "familyquest.remoteConfig."
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun build() = FirebaseRemoteConfigSettings()
    }
}

/** A key without a default reads as "", false, 0. */
class FirebaseRemoteConfigValue internal constructor(private val value: String?) {

    fun asString() = value ?: ""

    fun asLong() = value?.trim()?.let { it.toLongOrNull() ?: throw IllegalArgumentException("[Value: $it] cannot be converted to a long.") } ?: 0L

    fun asDouble() = value?.trim()?.let { it.toDoubleOrNull() ?: throw IllegalArgumentException("[Value: $it] cannot be converted to a double.") } ?: 0.0

    fun asBoolean() = when (value?.lowercase()) {
        null, "", "0", "false", "f", "no", "n", "off" -> false
        "1", "true", "t", "yes", "y", "on" -> true
        else -> throw IllegalArgumentException("[Value: $value] cannot be interpreted as a boolean.")
    }
}
