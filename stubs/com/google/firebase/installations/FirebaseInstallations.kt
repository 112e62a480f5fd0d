// Stand-in for Firebase Installations (Google's servers can't be reached here): records how often the
// installation was deleted and nothing more.
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseInstallations private constructor() {

    @Volatile
    var deleteCount = 0
        private set

    @Synchronized
    fun delete(): Task<Void> {
        deleteCount++
        return Tasks.forResult<Void>(null)
    }

    companion object {
        private val instance = FirebaseInstallations()

        @JvmStatic
        fun getInstance() = instance
    }
}
