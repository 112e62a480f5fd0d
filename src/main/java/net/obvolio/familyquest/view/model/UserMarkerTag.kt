/*
 * Holds a marker tag, offline state and an optional last update time.
 */
package net.obvolio.familyquest.view.model

data class UserMarkerTag(
    var tag: String,
    var isOffline: Boolean,
    var lastLocationUpdateTime: Long?
)
