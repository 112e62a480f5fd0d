/*
 * Orders hints by ascending priority, comparing each hint's priority with compareValues.
 */
package net.obvolio.familyquest.view.fragment

import java.util.Comparator

import net.obvolio.familyquest.app.enums.Hint

class HomeFragmentAddHintSortedBy1<T : Hint> : Comparator<T> {
        override fun compare(a: T, b: T) = compareValues(a.priority, b.priority)
    }
