/*
 * Asks XMPPManager to send the online state, using nothing from the fragment.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.manager.XMPPManager

fun ChatFragment.sendOnlineStateOnOpen() {
    XMPPManager.sendOnlineState()
}
