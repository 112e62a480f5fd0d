// A small in-memory replacement for the app's REST backend (the real one can't be had here), written for
// this project from the app's own api clients (api/client, api/core). One program: `Backend.start(port)`
// serves it on 127.0.0.1; `main` runs it alone. Accounts are keyed by the user id of the sign-in stand-in's
// ID token (an unsigned JWT whose `exp` is checked). The consent API is served under `consent/`, called with
// the app's consent token. `listenTo` subscribes to the circles' topics on an MQTT broker and builds the
// timelines from what members publish.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.iqregister.AccountManager
import org.jxmpp.jid.parts.Localpart
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

class Backend private constructor(private val server: HttpServer) {
    class HttpError(val code: Int, message: String, val number: Int? = null) : Exception(message)

    private class Req(val method: String, val path: List<String>, val query: Map<String, String>,
                      val body: JsonElement, val userId: String?, val deviceId: String?)

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    val users = ConcurrentHashMap<String, JsonObject>()
    val circles = ConcurrentHashMap<String, JsonObject>()
    val memberships = ConcurrentHashMap<String, JsonObject>()
    val invites = ConcurrentHashMap<String, String>()
    val places = ConcurrentHashMap<String, JsonObject>()
    val tasks = ConcurrentHashMap<String, JsonObject>()
    val watchRules = ConcurrentHashMap<String, JsonObject>()
    val subscriptions = ConcurrentHashMap<String, JsonObject>()
    /** The offers the app reads (OfferManager, SubscriptionManager): its default group, uidOffset 1000100, with the month
     *  and year plans its subscription screens show; no `expirationDate`, so they never expire. */
    val offers = JsonArray().apply {
        listOf("one_month", "one_year").forEach { add(obj("uidOffset" to 1000100, "productDuration" to it, "special" to false)) }
    }
    /** The version the config demands of the app (`familyquest.minimumAndroidAppVersion`, or a test's own setting). */
    var minimumAndroidAppVersion: String = System.getProperty("familyquest.minimumAndroidAppVersion") ?: "0.0.0"
    val consentRequests = ConcurrentHashMap<String, JsonObject>()
    val files = ConcurrentHashMap<String, ByteArray>()
    /** Timeline events as members published them: (userId, circleId, timestamp, body). */
    val timeline: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    /** Notification events (broadcasts, tasks, points), newest last. */
    val notifications: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())
    /** Data messages the backend would push to a user's device: (fcmToken, data). */
    var pushListener: ((String, Map<String, String>) -> Unit)? = null

    private var mqtt: MqttClient? = null

    fun stop() { mqtt?.takeIf { it.isConnected }?.disconnect(); server.stop(0) }

    /** Builds the timelines from what members publish on the MQTT broker at [mqttUrl], logged in as [user]. */
    fun listenTo(mqttUrl: String, user: String, password: String) {
        mqtt = MqttClient(mqttUrl, user, MemoryPersistence()).apply {
            connect(MqttConnectOptions().apply { userName = user; this.password = password.toCharArray() })
            subscribe("timeline/circles/+/users/+/#", 1) { topic, message ->
                val t = topic.split('/')
                try { recordStreamEvent(t[2], t[4], String(message.payload)) } catch (e: Exception) { System.err.println("$topic: $e") }
            }
        }
    }

    /** Records an event a member published on `timeline/circles/{circleId}/users/{userId}/...` (ISO time, context, json). */
    fun recordStreamEvent(circleId: String?, userId: String, payload: String) {
        val parts = payload.split(",", limit = 4)
        if (parts.size < 4) return
        val body = JsonParser.parseString(parts[3]).asJsonObject
        timeline.add(JsonObject().apply {
            addProperty("userId", userId); addProperty("circleId", circleId); addProperty("timestamp", parts[0])
            addProperty("contextType", parts[1].toIntOrNull() ?: 0); addProperty("contextId", parts[2]); add("body", body)
        })
    }

    private fun handle(ex: HttpExchange) {
        var code = 200
        var out: JsonElement = JsonObject()
        try {
            val raw = ex.requestURI.rawPath.trim('/')
            val path = raw.split('/').map { URLDecoder.decode(it, "UTF-8") }
            if (path.firstOrNull() == "files") {
                val key = raw.removePrefix("files/")
                if (ex.requestMethod == "PUT") { files[key] = ex.requestBody.readBytes(); send(ex, 200, "{}".toByteArray()) }
                else { val f = files[key]; if (f == null) send(ex, 404, "{}".toByteArray()) else send(ex, 200, f, "image/jpeg") }
                return
            }
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
                val kv = it.split('=', limit = 2); URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
            }
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text)
            val auth = ex.requestHeaders.getFirst("Authorization")
            // The consent API is called with the app's own consent token, not with a user's ID token.
            val consent = path.firstOrNull() == "consent"
            if (consent && auth != "Bearer $CONSENT_TOKEN") throw HttpError(401, "Invalid token", 1)
            val req = Req(ex.requestMethod, path, query, body, if (consent) null else userOf(auth),
                ex.requestHeaders.getFirst("Obvolio-Device-ID"))
            out = route(req) ?: throw HttpError(404, "Not found: $raw")
        } catch (e: HttpError) {
            code = e.code
            out = JsonObject().apply {
                addProperty("message", e.message)
                if (e.number != null) add("error", JsonObject().apply { addProperty("number", e.number) })
            }
        } catch (e: Exception) {
            code = 500
            out = JsonObject().apply { addProperty("message", e.toString()) }
        }
        send(ex, code, out.toString().toByteArray())
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String = "application/json") {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    /** The user id of a `Bearer <JWT>` header, or null when there is none; an expired or unreadable token is a 401. */
    private fun userOf(header: String?): String? {
        val token = header?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val claims = try {
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(token.split('.')[1]))).asJsonObject
        } catch (e: Exception) { throw HttpError(401, "Invalid token", 1) }
        val exp = claims.get("exp")?.asLong ?: throw HttpError(401, "Invalid token", 1)
        if (exp * 1000 < System.currentTimeMillis()) throw HttpError(401, "Token expired", 1)
        return (claims.get("user_id") ?: claims.get("sub"))?.asString
    }

    private fun route(r: Req): JsonElement? {
        val p = r.path
        if (p.size == 2 && p[0] == "api" && p[1] == "config" && r.method == "GET") return config()
        if (p == listOf("extensions", "is-phone-number-auth-allowed")) return obj("isAuthAllowed" to true)
        if (p[0] == "consent") return consent(r, p.drop(1))
        if (p[0] == "extensions" && p.getOrNull(1) == "geocoding") return geocoding(r, p[2])
        val me = r.userId ?: throw HttpError(401, "Missing token", 1)
        if (p == listOf("api", "account")) return account(r, me)
        val user = users[me] ?: throw HttpError(404, "User not found")
        val device = user.get("deviceId")?.takeIf { !it.isJsonNull }?.asString
        if (device != null && r.deviceId != null && device != r.deviceId)
            throw HttpError(401, "User device changed! Please update your current deviceId first.", 2)
        val id = p.getOrNull(2)
        return when ("${r.method} ${p.take(2).joinToString("/")}") {
            "POST extensions/email-verification-requests" -> obj("status" to "sent")
            "POST extensions/signed-urls" -> signedUrl(r.body.asJsonObject, me)
            "GET extensions/xmpp-message-details" -> obj("body" to null)
            "POST extensions/user-notification-requests" -> { val m = membership(r.body.str("membershipId"))
                push(m.user(), "n_type" to "SHOW_LOCATION_ACCURACY_HELP", "n_user_id" to m.user(), "n_circle_id" to m.circle()); obj("status" to "sent") }
            "POST api/circles" -> createCircle(r.body.asJsonObject, me)
            "GET api/circles" -> circles[id]
            "PATCH api/circles" -> circles[id]?.also { c -> merge(c, r.body.asJsonObject, "name", "picture") }
            "DELETE api/circles" -> circles.remove(id)?.also { memberships.values.removeIf { m -> m.circle() == id } }
            "POST api/invites" -> invite(r.body.str("circleId"))
            "GET api/invites" -> inviteDetails(id!!)
            "GET api/memberships" -> items(memberships.values.filter { m ->
                (r.query["circle"]?.let { m.circle() == it } ?: true) && memberships.values.any { it.circle() == m.circle() && it.user() == me }
            }.map { view(it) })
            "POST api/memberships" -> join(r.body.asJsonObject, me)
            "PATCH api/memberships" -> if (id != null) updateMembership(memberships[id] ?: throw HttpError(404, "No membership"), r.body.asJsonObject)
                else items(r.body.asJsonArray.map { op -> updateMembership(memberships[op.asJsonObject["selector"].str("id")]!!, op.asJsonObject["data"].asJsonObject) })
            "DELETE api/memberships" -> memberships.remove(id)?.let { view(it) }
            "POST api/update-requests" -> { val m = membership(r.body.str("membershipId"))
                push(m.user(), "n_type" to "UPDATE_REQUESTED", "n_user_id" to me, "n_circle_id" to m.circle()); obj("status" to "sent") }
            // The app has no message type for a ring: nothing is pushed.
            "POST api/ring-requests" -> { memberUser(r.body.str("membershipId")); obj("status" to "sent") }
            "GET api/places" -> items(places.values.filter { inCircle(me, it.str("circleId")) })
            "POST api/places" -> create(places, r.body.asJsonObject)
            "PATCH api/places" -> places[id]?.also { merge(it, r.body.asJsonObject) }
            "DELETE api/places" -> places.remove(id)
            "GET api/tasks" -> items(tasks.values.filter { inCircle(me, it.str("circleId")) })
            "POST api/tasks" -> createTask(r.body.asJsonObject, me)
            "PATCH api/tasks" -> updateTask(tasks[id] ?: throw HttpError(404, "No task"), r.body.asJsonObject, me)
            "DELETE api/tasks" -> tasks.remove(id)?.also { notify(me, it.str("circleId"), "task.deleted", taskPayload(it)) }
            "GET api/watch-rules" -> items(watchRules.values.filter { it.str("circleId") == r.query["circle"] && it.str("userId") == me })
            "PATCH api/watch-rules" -> upsertRule(r.body.asJsonObject, me)
            "GET api/subscriptions" -> items(subscriptions.values.filter { it.str("userId") == me || inCircle(me, it.str("circleId")) })
            "POST api/subscriptions" -> subscribe(r.body.asJsonObject, me)
            "DELETE api/subscriptions" -> subscriptions.remove(id)
            "POST api/subscription-availability-check-requests" -> obj("availablePurchaseTokens" to JsonArray())
            "GET api/offers" -> obj("items" to offers)
            "POST api/message-broadcasts" -> { val b = r.body.asJsonObject
                notify(me, b.str("circleId"), "message.broadcast", obj("message" to b.str("message"), "location" to b.str("coordinates")))
                memberships.values.filter { it.circle() == b.str("circleId") && it.user() != me }.forEach { push(it.user(), "n_type" to "CIRCLE_MESSAGE_BROADCAST", "n_user_id" to me, "n_circle_id" to b.str("circleId"), "n_message" to b.str("message")) }
                obj("status" to "sent") }
            "GET api/timeline-history" -> history(r.query, me)
            "GET api/timeline-last-event" -> lastEvent(r.query["membership"]?.let { memberUser(it) } ?: me)
            "GET api/timeline-notifications" -> timelineNotifications(r.query, me)
            else -> null
        }
    }

    // ---------------------------------------------------------------- accounts
    private fun account(r: Req, me: String): JsonElement? = when (r.method) {
        "GET" -> users[me]?.let { u -> JsonObject().also { o -> u.entrySet().filter { it.key != "fcmToken" }.forEach { (k, v) -> o.add(k, v) } } }
            ?: throw HttpError(404, "User not found")
        "PATCH" -> {
            val u = users.getOrPut(me) { registerChatAccount(me); obj("id" to me, "name" to "", "config" to JsonObject()) }
            val b = r.body.asJsonObject
            b.entrySet().forEach { (k, v) ->
                if (k == "config" && v.isJsonObject) v.asJsonObject.entrySet().forEach { (ck, cv) -> u["config"].asJsonObject.add(ck, cv) }
                else if (k != "firebaseAuthToken") u.add(k, v)
            }
            u
        }
        "DELETE" -> { users.remove(me); memberships.values.removeIf { it.user() == me }; JsonObject() }
        else -> null
    }

    /** With a chat server set (`familyquest.xmppHost`, `familyquest.xmppPort`, as the app reads them), a new user gets
     *  a chat account there, user = password = user id, by in-band registration; an account already there is kept. */
    private fun registerChatAccount(id: String) {
        val host = System.getProperty("familyquest.xmppHost") ?: return
        val c = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("xmpp-server.example")
            .setHostAddress(InetAddress.getByName(host)).setPort(Integer.getInteger("familyquest.xmppPort", 32227)).build())
        try { c.connect(); AccountManager.getInstance(c).createAccount(Localpart.from(id), id) }
        catch (e: Exception) { System.err.println("backend: chat account $id: $e") } finally { c.disconnect() }
    }

    private fun config() = obj(
        "currentUTCServerTime" to iso(Date()),
        "versions" to obj("minimumAndroidAppVersion" to minimumAndroidAppVersion, "currentServerAPIVersion" to "1.0.0", "latestTimelineCorrectionRulesUpdateDate" to iso(Date(0))),
        "webPagesPrefix" to baseUrl, "picturesBaseUrl" to "${baseUrl}files/",
        "globalLimits" to obj("maximumNumberOfCircles" to 5, "maximumNumberOfHelpAlert" to 3),
        "subscriptionLimits" to obj(
            "freemium" to obj("maximumNumberOfHistoryDays" to 2, "maximumNumberOfPlaces" to 2, "maximumExternalAlertContacts" to 1),
            "premium" to obj("maximumNumberOfHistoryDays" to 30, "maximumNumberOfPlaces" to 100, "maximumExternalAlertContacts" to 5)),
        "dynamicClientConfigurations" to obj("maximumNearbyPlacesDistance" to 200, "maximumAlertDuration" to 60))

    // ---------------------------------------------------------------- circles, invites, memberships
    /** A new circle, with its creator as owner. */
    private fun createCircle(b: JsonObject, me: String): JsonObject {
        val c = obj("id" to newId(), "name" to b.str("name"), "picture" to b.str("picture"))
        circles[c.str("id")!!] = c
        addMember(c.str("id")!!, me, "OWNER", JsonObject())
        return c
    }

    private fun invite(circleId: String?): JsonObject {
        if (circleId == null || circles[circleId] == null) throw HttpError(422, "Unknown circle")
        val code = invites.entries.firstOrNull { it.value == circleId }?.key
            ?: (1..8).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("").also { invites[it] = circleId }
        return obj("code" to code)
    }

    private fun inviteDetails(code: String): JsonObject {
        val circleId = invites[code.uppercase()] ?: throw HttpError(404, "Invite not found")
        val members = JsonArray().also { a -> memberships.values.filter { it.circle() == circleId }.forEach { a.add(obj("user" to userView(it.user()))) } }
        return obj("circle" to circles[circleId], "circleMemberships" to members)
    }

    /** Joins the circle of an invite code, once. */
    private fun join(b: JsonObject, me: String): JsonObject {
        val circleId = b.str("inviteCode")?.let { invites[it.uppercase()] } ?: throw HttpError(404, "Invite not found")
        val m = memberships.values.firstOrNull { it.circle() == circleId && it.user() == me }
            ?: addMember(circleId, me, "UNASSIGNED", b.get("config")?.asJsonObject ?: JsonObject())
        return view(m)
    }

    private fun addMember(circleId: String, userId: String, role: String, config: JsonObject): JsonObject {
        val id = newId()
        val m = obj("id" to id, "membershipId" to id, "role" to role, "alertContact" to false, "roleReviewed" to (role == "OWNER"),
            "rewardPoints" to 5, "ringMyDeviceMembershipBlacklist" to JsonArray(), "userId" to userId, "circleId" to circleId, "config" to config)
        memberships[id] = m
        return m
    }

    private fun updateMembership(m: JsonObject, b: JsonObject): JsonObject {
        val data = if (b.str("op") == "update") obj(b.str("selector")!! to b["data"]) else b
        data.entrySet().forEach { (k, v) ->
            when {
                k == "role" -> m.addProperty("role", v.asString.uppercase())
                k == "config" && v.isJsonObject -> v.asJsonObject.entrySet().forEach { (ck, cv) -> m["config"].asJsonObject.add(ck, cv) }
                else -> m.add(k, v)
            }
        }
        if (data.has("rewardPoints")) notify(m.user(), m.circle(), "points.redeemed", obj("updatedUserId" to m.user()))
        return view(m)
    }

    private fun view(m: JsonObject) = m.deepCopy().apply {
        remove("userId"); remove("circleId")
        add("user", userView(m.user())); add("circle", circles[m.circle()] ?: obj("id" to m.circle(), "name" to ""))
    }

    private fun userView(id: String) = users[id].let { u ->
        obj("id" to id, "name" to (u?.str("name") ?: ""), "picture" to u?.str("picture"), "gender" to u?.str("gender"))
    }

    private fun inCircle(me: String, circleId: String?) = memberships.values.any { it.circle() == circleId && it.user() == me }
    private fun membership(membershipId: String?) = memberships[membershipId] ?: throw HttpError(404, "No membership")
    private fun memberUser(membershipId: String?) = membership(membershipId).user()

    // ---------------------------------------------------------------- tasks and rules
    private fun createTask(b: JsonObject, me: String): JsonObject {
        val circleId = b.str("circleId")
        val creator = memberships.values.firstOrNull { it.circle() == circleId && it.user() == me } ?: throw HttpError(422, "Not a member")
        val t = b.deepCopy().apply {
            addProperty("id", newId()); addProperty("creatorMemberId", creator.str("id"))
            if (!has("completed")) addProperty("completed", false)
            add("subtasks", JsonArray().also { a -> b.getAsJsonArray("subtasks")?.forEach { s -> a.add(s.asJsonObject.deepCopy().apply { addProperty("id", newId()) }) } })
        }
        tasks[t.str("id")!!] = t
        notify(me, circleId, "task.created", taskPayload(t))
        return t
    }

    private fun updateTask(t: JsonObject, b: JsonObject, me: String): JsonObject {
        val wasCompleted = t.get("completed")?.asBoolean == true
        b.entrySet().filter { it.key != "subtaskUpdates" }.forEach { (k, v) -> t.add(k, v) }
        val subtasks = t.getAsJsonArray("subtasks")
        b.getAsJsonArray("subtaskUpdates")?.forEach { u ->
            val op = u.asJsonObject
            val sid = op["selector"]?.str("id")
            val existing = subtasks.firstOrNull { it.asJsonObject.str("id") == sid }
            if (op.str("op") == "delete") { if (existing != null) subtasks.remove(existing) }
            else if (existing != null) merge(existing.asJsonObject, op["data"].asJsonObject)
            else subtasks.add(op["data"].asJsonObject.deepCopy().apply { addProperty("id", sid ?: newId()) })
        }
        val done = !wasCompleted && t.get("completed")?.asBoolean == true
        notify(me, t.str("circleId"), if (done) "task.completed" else "task.updated", taskPayload(t))
        return t
    }

    private fun taskPayload(t: JsonObject) = obj("taskId" to t.str("id"), "taskTitle" to t.str("title"),
        "taskCompleted" to (t.get("completed")?.asBoolean == true), "assignedMember" to t.str("assignedMemberId"))

    private fun upsertRule(b: JsonObject, me: String): JsonObject {
        fun key(o: JsonObject) = listOf(o.str("circleId"), o.str("watchedUserId"), o.str("eventType"), o.get("eventPayload")?.takeIf { it.isJsonObject }?.asJsonObject?.str("placeId"))
        val existing = watchRules.values.firstOrNull { it.str("userId") == me && key(it) == key(b) }
        val rule = existing ?: obj("id" to newId(), "userId" to me).also { watchRules[it.str("id")!!] = it }
        b.entrySet().forEach { (k, v) -> rule.add(k, v) }
        return rule
    }

    private fun subscribe(b: JsonObject, me: String): JsonObject {
        // A store purchase counts only as far as the store vouches for it; no store is reachable from here.
        if (b.str("purchaseProvider") != "obvolio") throw HttpError(422, "Purchase could not be verified")
        // Expires after its duration; `unlimited` (and anything unknown) after a hundred years.
        val days = mapOf("one_day" to 1, "five_days" to 5, "ten_days" to 10, "one_week" to 7, "four_weeks" to 28, "one_month" to 30,
            "three_months" to 91, "six_months" to 182, "one_year" to 365)[b.str("productDuration")] ?: 36500
        val s = b.deepCopy().apply { addProperty("id", newId()); addProperty("userId", me)
            addProperty("expirationDate", iso(Date(System.currentTimeMillis() + days * 86_400_000L))) }
        subscriptions[s.str("id")!!] = s
        return s
    }

    // ---------------------------------------------------------------- timelines
    private fun history(q: Map<String, String>, me: String): JsonObject {
        val userId = q["membership"]?.let { memberUser(it) } ?: me
        val from = q["startDate"] ?: ""
        val to = q["endDate"] ?: "9999"
        val out = JsonObject()
        synchronized(timeline) { timeline.filter { it.str("userId") == userId && it.str("timestamp")!! in from..to }.toList() }
            .sortedBy { it.str("timestamp") }.groupBy { it.str("contextId")!! }.forEach { (contextId, events) ->
                val path = fixes(events)
                out.add(contextId, obj(
                    "metadata" to obj("contextId" to contextId, "contextType" to events[0]["contextType"].asInt, "insignificant" to false,
                        "startDate" to events.first().str("timestamp"), "endDate" to events.last().str("timestamp"),
                        "totalDistance" to pathMetres(path).toInt(), "maxSpeed" to topSpeed(events, path).toInt()),
                    "events" to JsonArray().also { a -> events.forEach { e -> a.add(obj("timestamp" to e.str("timestamp"), "body" to e["body"])) } }))
            }
        return out
    }

    // A context's summary as the app reads it: path length in metres, top speed in km/h (the fixes' own
    // speeds, which the app publishes in km/h, or the fastest leg between two fixes).
    private fun fixes(events: List<JsonObject>) = events.mapNotNull { e -> e["body"].asJsonObject.let { b ->
        val lat = b.str("lat")?.toDoubleOrNull(); val lng = b.str("long")?.toDoubleOrNull()
        if (lat == null || lng == null) null else Triple(lat, lng, java.time.Instant.parse(e.str("timestamp")).toEpochMilli()) } }

    private fun metres(a: Triple<Double, Double, Long>, b: Triple<Double, Double, Long>): Double {
        val dLat = Math.toRadians(b.first - a.first); val dLng = Math.toRadians(b.second - a.second)
        val h = Math.sin(dLat / 2).let { it * it } + Math.cos(Math.toRadians(a.first)) * Math.cos(Math.toRadians(b.first)) * Math.sin(dLng / 2).let { it * it }
        return 2 * 6_371_009 * Math.asin(Math.sqrt(h))
    }

    private fun pathMetres(path: List<Triple<Double, Double, Long>>) = path.zipWithNext { a, b -> metres(a, b) }.sum()

    private fun topSpeed(events: List<JsonObject>, path: List<Triple<Double, Double, Long>>): Double = (events.mapNotNull { it["body"].asJsonObject["eventPayload"]?.takeIf { p -> p.isJsonObject }
        ?.asJsonObject?.get("speed")?.takeIf { s -> !s.isJsonNull }?.asDouble } +
        path.zipWithNext { a, b -> if (b.third > a.third) metres(a, b) / (b.third - a.third) * 3_600 else 0.0 }).maxOrNull() ?: 0.0

    private fun lastEvent(userId: String): JsonObject {
        val e = synchronized(timeline) { timeline.lastOrNull { it.str("userId") == userId } }
        return obj("lastEvent" to e?.let { obj("contextId" to it.str("contextId"), "contextType" to it["contextType"].asInt) })
    }

    private fun notify(userId: String, circleId: String?, eventType: String, payload: JsonObject) {
        notifications.add(obj("timestamp" to iso(Date()), "userId" to userId, "circleId" to circleId,
            "body" to obj("eventType" to eventType, "eventPayload" to payload)))
    }

    private fun timelineNotifications(q: Map<String, String>, me: String): JsonObject {
        val circleId = q["membership"]?.let { memberships[it]?.circle() }
        val types = q.filterKeys { it.startsWith("eventTypes") }.values.flatMap { it.split(',') }
        val includeMine = q["includeCurrentUserEvents"] == "true"
        return items(synchronized(notifications) { notifications.toList() }.filter { n ->
            inCircle(me, n.str("circleId")) && (circleId == null || n.str("circleId") == circleId) &&
                (includeMine || n.str("userId") != me) &&
                n.str("timestamp")!! in (q["startDate"] ?: "")..(q["endDate"] ?: "9999") &&
                (types.isEmpty() || types.any { t -> n["body"].asJsonObject.str("eventType")!!.startsWith(t) })
        })
    }

    // ---------------------------------------------------------------- pictures, geocoding, consent
    private fun signedUrl(b: JsonObject, me: String): JsonObject {
        val op = b.str("operation") ?: ""
        val owner = if (op.contains("Circle")) "circles/${b.str("circleId")}" else "users/${b.str("userId") ?: me}"
        val folder = if (op.contains("Attachment")) "$owner/attachments" else owner
        return obj("url" to "${baseUrl}files/$folder/${b.str("fileName")}")
    }

    private fun geocoding(r: Req, engine: String): JsonObject {
        // This stub makes no lookup: for google it hands back the latlng query itself as the
        // address, and otherwise "lat, lon", where a reverse geocoding service would answer with a
        // street address.
        val address = if (engine == "google") r.query["latlng"] ?: "" else "${r.query["lat"]}, ${r.query["lon"]}"
        val body = if (engine == "google") obj("results" to JsonArray().apply { add(obj("formatted_address" to address)) })
            else obj("display_name" to address, "address" to obj("road" to address))
        return obj("response" to obj("status" to 200, "body" to body))
    }

    private fun consent(r: Req, p: List<String>): JsonObject? {
        if (p.firstOrNull() != "parental-consent-requests") return null
        if (r.method == "POST") {
            val c = obj("id" to newId(), "email" to r.body.str("email"), "agreed" to false)
            consentRequests[c.str("id")!!] = c
            return c
        }
        return consentRequests[p.getOrNull(1)] ?: throw HttpError(404, "No such request")
    }

    /** A data message to [userId]'s device, with the keys the app's `Notification` reads (`n_user_id` names whom it is about). */
    private fun push(userId: String, vararg data: Pair<String, String?>) {
        val token = users[userId]?.str("fcmToken") ?: return
        pushListener?.invoke(token, data.filter { it.second != null }.associate { it.first to it.second!! })
    }

    // ---------------------------------------------------------------- helpers
    private fun create(store: MutableMap<String, JsonObject>, b: JsonObject) = b.deepCopy().also { it.addProperty("id", newId()); store[it.str("id")!!] = it }
    private fun merge(target: JsonObject, b: JsonObject, vararg only: String) =
        b.entrySet().filter { only.isEmpty() || it.key in only }.forEach { (k, v) -> target.add(k, v) }
    private fun items(list: Collection<JsonElement>) = obj("items" to JsonArray().also { a -> list.forEach { a.add(it) } })
    private fun JsonObject.user() = str("userId")!!
    private fun JsonObject.circle() = str("circleId")

    companion object {
        /** The app's `consent_api_token` (strings.xml), which the consent API expects. */
        const val CONSENT_TOKEN = "local-consent-token"

        fun start(port: Int = 0): Backend {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val backend = Backend(server)
            server.createContext("/") { backend.handle(it) }
            server.executor = java.util.concurrent.Executors.newFixedThreadPool(4)
            server.start()
            return backend
        }

        fun iso(d: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(d)
        fun newId(): String = UUID.randomUUID().toString()

        fun JsonElement?.str(key: String): String? = (this as? JsonObject)?.get(key)?.takeIf { !it.isJsonNull }?.asString

        fun obj(vararg kv: Pair<String, Any?>) = JsonObject().apply {
            kv.forEach { (k, v) ->
                when (v) {
                    null -> add(k, JsonNull.INSTANCE)
                    is JsonElement -> add(k, v)
                    is Number -> addProperty(k, v)
                    is Boolean -> addProperty(k, v)
                    else -> addProperty(k, v.toString())
                }
            }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val b = start(args.firstOrNull()?.toInt() ?: 8080)
            println("backend on ${b.baseUrl}")
        }
    }
}
