// Stand-in for Firebase Analytics (Google's servers can't be reached here): records the events, user id,
// user properties and collection switch it is given and nothing more.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class FirebaseAnalytics private constructor() {

    val events: MutableList<Pair<String, Bundle?>> = Collections.synchronizedList(mutableListOf())
    val userProperties: MutableMap<String, String> = ConcurrentHashMap()

    @Volatile
    var isCollectionEnabled = true
        private set

    @Volatile
    var userId: String? = null
        private set

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    fun setUserId(id: String?) {
        userId = id
    }

    /** A null value clears the property. */
    fun setUserProperty(name: String, value: String?) {
        if (value == null) userProperties.remove(name) else userProperties[name] = value
    }

    /**
     * Kept in memory only; the real call queues events for upload.
     */
    fun logEvent(name: String, params: Bundle?) {
        events += name to params
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
