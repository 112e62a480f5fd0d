/*
 * Task changes paired with an operation string. CREATE and UPDATE share "put".
 */
package net.obvolio.familyquest.app.enums

enum class TaskAction(val op: String) {
    CREATE("put"),
    UPDATE("put"),
    DELETE("delete")
}
