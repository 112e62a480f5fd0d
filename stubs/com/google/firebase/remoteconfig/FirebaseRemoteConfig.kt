// Stand-in for Firebase Remote Config (Google's servers can't be reached here): keeps the defaults the
// app sets and returns them from getValue; with no server, fetch succeeds bringing nothing and activate
// succeeds changing nothing.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ConcurrentHashMap

class FirebaseRemoteConfig private constructor() {

    private val defaults = ConcurrentHashMap<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult<Void>(null)

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults.clear()
        defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        return Tasks.forResult<Void>(null)
    }

    fun getValue(key: String) = FirebaseRemoteConfigValue(defaults[key])

    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> = Tasks.forResult<Void>(null)

    fun activate(): Task<Boolean> = Tasks.forResult(false)

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    companion object {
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
