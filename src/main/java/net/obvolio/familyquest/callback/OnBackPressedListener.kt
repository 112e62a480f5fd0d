package net.obvolio.familyquest.callback

/**
 *
 * Interface definition for a callback to be invoked when back pressure is initiated by the user
 */
interface OnBackPressedListener {

    /**
     * Called if a Fragment wants to intercept back pressure
     * @return Boolean Returns true if this activity wants to intercept back pressure
     */
    fun onBackPressed(): Boolean
}
