// Stand-in for Firebase Crashlytics (Google's servers can't be reached here): records the keys, user id,
// exceptions and log lines it is given and nothing more.
package com.google.firebase.crashlytics

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class FirebaseCrashlytics private constructor() {

    val customKeys: MutableMap<String, String> = ConcurrentHashMap()
    val recordedExceptions: MutableList<Throwable> = Collections.synchronizedList(mutableListOf())
    val logs: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @Volatile
    var userId: String? = null
        private set

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    fun setUserId(identifier: String) {
        userId = identifier
    }

    fun recordException(throwable: Throwable) {
        recordedExceptions += throwable
    }

    fun log(message: String) {
        logs += message
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
