/*
 * Records whether the client, the network or the server failed.
 */
package net.obvolio.familyquest.api.core

enum class ApiErrorOrigin {

    CLIENT,
    NETWORK,
    SERVER
}
