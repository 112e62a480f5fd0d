/*
 * Narrows ApiCallback to results delivered as a Gson JsonObject.
 */
package net.obvolio.familyquest.api.callback

import com.google.gson.JsonObject

interface ApiJsonCallback : ApiCallback<JsonObject>
