package net.obvolio.familyquest.app.enums

enum class Role {
    OWNER,
    ADMIN,
    MEMBER,
    UNASSIGNED;

    /**
     * Ranking check. OWNER outranks every role except OWNER. ADMIN returns true for ADMIN and
     * MEMBER. MEMBER and UNASSIGNED never return true.
     */
    fun isHigherThan(otherRole: Role): Boolean {
        if (this == OWNER && otherRole != OWNER) return true
        if (this == ADMIN && (otherRole == ADMIN || otherRole == MEMBER)) return true
        return false
    }

    /** A member whose role was never assigned holds none of the circle's rights. */
    fun isFree(): Boolean = this == UNASSIGNED
}
