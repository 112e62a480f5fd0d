/*
 * Points tutorial variants, with flags separating both child variants from the parent one.
 */
package net.obvolio.familyquest.view.fragment

enum class PointsTutorialType {
    CHILD_ONE,
    CHILD_TWO,
    PARENT;

    val isChild get() = when (this) {
        CHILD_ONE -> true
        CHILD_TWO -> true
        else -> false
    }

    val isParent get() = when (this) {
        PARENT -> true
        else -> false
    }
}
