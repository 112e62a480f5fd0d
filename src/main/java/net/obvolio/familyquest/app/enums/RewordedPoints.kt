/*
 * Point values 1 to 5, with each constant carrying its number in pointCount.
 */
package net.obvolio.familyquest.app.enums

enum class RewordedPoints(val pointCount: Int) {
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4),
    FIVE(5);
}
