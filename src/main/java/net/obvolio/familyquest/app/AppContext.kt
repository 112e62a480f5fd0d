/*
 * Keeps one shared Context, null until initialize stores it, for subclasses to read through
 * getContext.
 */
package net.obvolio.familyquest.app

import android.content.Context

abstract class AppContext {

    companion object {
        private var context: Context? = null

        fun initialize(context: Context) {
            this.context = context
        }

        @JvmStatic
        protected fun getContext(): Context? = context
    }
}
