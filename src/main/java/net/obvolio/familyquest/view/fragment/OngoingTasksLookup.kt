/*
 * Exposes TaskManager.getOngoingTasks as a plain function object that maps a Circle to LiveData of
 * its ongoing tasks.
 */
package net.obvolio.familyquest.view.fragment

import androidx.lifecycle.LiveData
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Task

object OngoingTasksLookup : (Circle) -> LiveData<List<Task>> {
    override fun invoke(circle: Circle) = TaskManager.getOngoingTasks(circle)
}
