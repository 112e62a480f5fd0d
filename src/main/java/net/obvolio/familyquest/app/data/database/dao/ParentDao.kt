/*
 * Generic Room DAO base that each concrete DAO extends per entity. It supplies insert, update and
 * delete in several conflict modes. The upsert helpers first try an ignoring insert, then update
 * only the rows that insert skipped.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

abstract class ParentDao<T> {
	/**
	 * REPLACE deletes a conflicting row and inserts the new one, returning one row id per element.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	abstract suspend fun reinsert(elements: List<T>): List<Long>

	@Insert(onConflict = OnConflictStrategy.IGNORE)
	abstract suspend fun insertIgnore(element: T): Long

	@Insert(onConflict = OnConflictStrategy.IGNORE)
	abstract suspend fun insertIgnore(elements: List<T>): List<Long>

	@Update(onConflict = OnConflictStrategy.IGNORE)
	abstract suspend fun update(element: T): Int

	@Update(onConflict = OnConflictStrategy.REPLACE)
	abstract suspend fun update(elements: List<T>)

	@Delete
	abstract suspend fun delete(element: T): Int

	@Delete
	abstract suspend fun delete(elements: List<T>)

	@Insert(onConflict = OnConflictStrategy.ABORT)
	abstract suspend fun insert(element: T): Long

	// An ignored insert returns -1, meaning the row already exists and has to be updated instead
	open suspend fun upsert(element: T): Int {
		val result = insertIgnore(element)
		// Returns 0 when the insert succeeded, otherwise the count of rows that update changed.
		return if (result == -1L)
			update(element)
		else
			0
	}

	open suspend fun upsert(elements: List<T>) {
		val results = insertIgnore(elements)
		// Indexes line up because the returned ids follow the input order; for example, ids [5,
		// -1, 7] lead to an update of elements[1] only.
		val elementIndexesToUpdate = results.mapIndexed { index, result ->
			if (result == -1L) index else null
		}.filterNotNull()
		if (elementIndexesToUpdate.isEmpty()) return
		update(elementIndexesToUpdate.map { elements[it] })
	}
}
