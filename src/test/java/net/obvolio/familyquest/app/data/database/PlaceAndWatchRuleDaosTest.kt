/*
 * Covers the place and watch rule DAOs inside circle c1. Places are observed through LiveData
 * while they are inserted and upserted, found by circle, a location string and a name, and removed
 * when their circle is deleted. Watch rules are looked up either for one member or for all
 * members, with their JSON data given as a string, and pruned per circle with
 * deleteAllUnavailableIn.
 */
package net.obvolio.familyquest.app.data.database

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import net.obvolio.familyquest.app.data.database.dao.deleteAllUnavailableIn
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.WatchRule
import net.obvolio.familyquest.app.enums.PlaceIcon
import net.obvolio.familyquest.app.enums.WatchRuleEventType
import org.junit.Assert.assertEquals
import org.junit.Test

/** Places of a circle and the watch rules on its members. */
class PlaceAndWatchRuleDaosTest : DaoTestBase() {
    /**
     * Circle c1 must exist before this place is stored, since deleting the circle later removes
     * it.
     */
    private val home = Place("p1", "Home", "c1", LatLng(48.5, 2.25), "1 Main St", 150, PlaceIcon.HOME)

    @Test
    fun observedPlacesFollowTheCircleAndMatchOnStoredCoordinates() {
        io { db.circleDao().insert(Circle("c1", "Family")) }
        // The list starts empty, then holds home, then the renamed copy, because an upsert with
        // the same id replaces the row.
        val places = db.placeDao().getPlacesInCircle("c1").values()
        io { db.placeDao().insert(home) }
        io { db.placeDao().upsert(home.copy(name = "House")) }
        assertEquals(listOf(emptyList(), listOf(home), listOf(home.copy(name = "House"))), places)
        io {
            // The location is passed as the text "48.5, 2.25", which matches home's stored
            // LatLng(48.5, 2.25). The name House matches only after the upsert.
            assertEquals(listOf("p1"), db.placeDao().getPlacesByCircleAndLocationAndName("c1", "48.5, 2.25", "House").map { it.id })
            // A null location finds nothing, even with a matching name.
            assertEquals(emptyList<Place>(), db.placeDao().getPlacesByCircleAndLocationAndName("c1", null, "House"))
            // Deleting the circle removes its places.
            db.circleDao().delete(Circle("c1", "Family"))
            assertEquals(0, db.placeDao().allImmediately().size)
        }
    }

    @Test
    fun rulesAreFoundPerMemberOrForAllMembersAndPrunedPerCircle() = io {
        db.circleDao().insert(Circle("c1", "Family"))
        val placeJson = JsonObject().apply { addProperty("placeId", "p1") }
        // w1 is bound to member u2. w2 has no member and points at place p1 through its JSON,
        // which makes it the rule found by the all-members lookup.
        val onMember = WatchRule("w1", "c1", WatchRuleEventType.LOW_BATTERY, JsonNull.INSTANCE, "u2", false)
        val onAll = WatchRule("w2", "c1", WatchRuleEventType.PLACE_ENTER, placeJson, null, true)
        db.watchRuleDao().upsert(listOf(onMember, onAll))
        val dao = db.watchRuleDao()
        // The JSON argument is the string form of the rule's data, so it has to be serialised the
        // same way as what was stored.
        assertEquals("w1", dao.getWatchRuleOnCircleMember("u2", "c1", "LOW_BATTERY", JsonNull.INSTANCE.toString())?.id)
        assertEquals("w2", dao.getWatchRuleOnAllCircleMembers("c1", "PLACE_ENTER", placeJson.toString())?.id)
        // The LOW_BATTERY rule belongs to u2 alone, so the all-members lookup returns null for it.
        assertEquals(null, dao.getWatchRuleOnAllCircleMembers("c1", "LOW_BATTERY", JsonNull.INSTANCE.toString()))
        // Every rule of c1 that is not in the given list is deleted, so w1 goes and w2 stays.
        dao.getByCircleIdImmediately("c1").deleteAllUnavailableIn(listOf(onAll), dao)
        assertEquals(listOf("w2"), dao.allImmediately().map { it.id })
    }
}
