// Stand-in for Firebase FirebaseApp (Google's servers can't be reached here): records the context it
// is initialised with and nothing more.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        /** The app of the last initializeApp call, null before the first one. */
        @Volatile
        var instance: FirebaseApp? = null
            private set

        /**
         * Always makes a new app here; the real call reuses the default app.
         */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? =
            FirebaseApp(context.applicationContext ?: context).also { instance = it }
    }
}
