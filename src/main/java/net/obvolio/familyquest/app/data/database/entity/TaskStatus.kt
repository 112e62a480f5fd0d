package net.obvolio.familyquest.app.data.database.entity

/**
 * Task statuses as stored text. Constants rather than enum entries, since TaskDoa's @Query strings
 * embed them and an annotation argument must be a compile-time constant.
 */
object TaskStatus {
    /**
     * The value is the stored text, so changing it leaves rows that were already saved with the
     * old text unmatched.
     */
    const val AVG_REJECTED = "AVG_REJECTED"
}
