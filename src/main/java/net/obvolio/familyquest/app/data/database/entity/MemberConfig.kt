/*
 * Mutable record pairing an id with a data-sharing flag, a circle member id and a colors JSON
 * object.
 */
package net.obvolio.familyquest.app.data.database.entity

import com.google.gson.JsonObject

data class MemberConfig(var id: String,
                        var dataSharingEnabled: Boolean,
                        var circleMemberId: String,
                        var circleMembersColors: JsonObject)
