/*
 * Checks that ApiCall hands its stored result to a listener added after a success, and then sends
 * every later result to each listener it holds.
 */
package net.obvolio.familyquest.api.core

import org.junit.Assert.assertEquals
import org.junit.Test

class ApiCallTest {
    @Test
    fun lateListenerGetsStoredResultAndEveryListenerGetsTheLatest() {
        val call = ApiCall<String>()
        val early = mutableListOf<String>()
        call.addListener { (it as? ApiCallSuccess)?.let { s -> early.add(s.data) } }
        call.onSuccess("first")
        val late = mutableListOf<String>()
        // This late listener gets "first" from the stored result as soon as it is added.
        call.addListener { (it as? ApiCallSuccess)?.let { s -> late.add(s.data) } }
        call.onSuccess("second")
        assertEquals(listOf("first", "second"), early)
        assertEquals(listOf("first", "second"), late)
    }
}
