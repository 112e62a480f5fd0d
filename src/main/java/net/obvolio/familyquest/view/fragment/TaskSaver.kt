/*
 * Checks the new-quest form held by NewQuestFragment, then creates or updates a task through
 * TaskManager. The checks run in a fixed order: a blank name, a new task dated before the timeline
 * date, a chosen location without a place name, and a place name without a chosen location. The
 * first failure shows its message and returns without saving. A null task on the fragment means a
 * create, otherwise the existing task is updated along with sub-task changes. A progress dialog
 * covers the call; on success the screen closes by a back press, and any exception is logged and
 * answered with a general error dialog.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.Toast
import androidx.core.view.children
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.string
import net.obvolio.familyquest.extension.toISO8601
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.customview.TaskStepView
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.SnackBarManager

internal class TaskSaver(private val newQuestFragment: NewQuestFragment) {

	suspend fun save() {
		try {
			val taskName = newQuestFragment._binding.questNameEditText.text
			// isBlank also rejects whitespace-only names, so a name of only spaces fails here.
			if (taskName.isBlank()) {
				val message = Resources.getString(R.string.quest_name_can_not_be_empty_text)
				newQuestFragment._binding.questNameEditText.error = message
				// The field error is already set, so it still shows when the fragment has no
				// context and the toast is skipped.
				val context = newQuestFragment.context ?: return
				Toast.makeText(context, Resources.getString(R.string.quest_name_can_not_be_empty_text), Toast.LENGTH_LONG).show()
				return
			}
			val currentTimelineDate = TimelineManager.getDate()
			if (currentTimelineDate != null) {
				// Only new tasks are held to the timeline date; an existing task being edited may
				// keep an earlier date, and an unset date passes.
				if (newQuestFragment.task == null && newQuestFragment.taskDate != null) {
					if (newQuestFragment.taskDate!! < currentTimelineDate) {
						val errorMessage = Resources.getString(R.string.error_task_date_in_old)
						val activity = newQuestFragment.activity ?: return
						SnackBarManager.showSnackBar(errorMessage, activity = activity)
						return
					}
				}
			}
			val privateNote = newQuestFragment._binding.noteEditText.text
			val addLocation = newQuestFragment._binding.addLocationEditText.text
			// A chosen location needs a place name, and the focus moves to that field so the user
			// can fill it in.
			if (newQuestFragment.chosenTaskLocation != null) {
				if (addLocation.isBlank()) {
					newQuestFragment._binding.addLocationEditText.requestFocus()
					val placeNameRequired = Resources.getString(R.string.place_name_required)
					newQuestFragment._binding.addLocationEditText.error = placeNameRequired
					return
				}
			}
			// A place name with no chosen location is rejected, and the location picker gets a
			// tinted border.
			if (newQuestFragment.chosenTaskLocation == null) {
				if (!addLocation.isBlank()) {
					newQuestFragment._binding.chooseLocationParentView.background = Resources.getDrawableWithTint(R.drawable.shape_golden_2dp_border, R.color.logout)
					val locationRequired = Resources.getString(R.string.location_required)
					SnackBarManager.showSnackBar(locationRequired, activity = newQuestFragment.activity ?: return)
					return
				}
			}
			if (newQuestFragment.task == null) {
				val safeContext = newQuestFragment.requireContext()
				DialogManager.showProgress(safeContext, R.string.creating_task)
				val subTaskList: MutableList<HashMap<String, Any>> = ArrayList()
				for (stepView in newQuestFragment._binding.stepsParentView.children) {
					val stepName = (stepView as TaskStepView)._binding.stepEditText.text
					// Blank step fields are dropped; each kept step becomes a map with its title
					// and completed set to false.
					if (stepName.isBlank()) continue
					val subTaskHashMap = HashMap<String, Any>()
					subTaskHashMap["title"] = stepName.toString()
					subTaskHashMap["completed"] = false
					subTaskList.add(subTaskHashMap)
				}
				// If there is no current circle or assigned member, this hides the progress
				// dialog and returns.
				TaskManager.createTask(
					taskName.toString(),
					getCurrentCircle()?.id ?: run { DialogManager.hideProgress(); return },
					newQuestFragment.assignMember?.circleMemberId ?: run { DialogManager.hideProgress(); return },
					if (privateNote.isBlank()) null else privateNote.toString(),
					false,
					newQuestFragment._binding.rewordedPointTextView.text.toString().toInt(),
					newQuestFragment.chosenTaskLocation?.string(),
					if (addLocation.isBlank()) null else addLocation.toString(),
					newQuestFragment.taskDate?.toISO8601(),
					subTaskList
				)
			} else {
				val safeContext = newQuestFragment.requireContext()
				DialogManager.showProgress(safeContext, R.string.updating_task)
				// Unlike the create branch, a missing assigned member is passed on as null rather
				// than stopping the save. The points text must parse as an integer, or the catch
				// block runs.
				TaskManager.updateTask(
					newQuestFragment.task!!,
					taskName.toString(),
					newQuestFragment.assignMember?.circleMemberId,
					if (privateNote.isBlank()) null else privateNote.toString(),
					false,
					newQuestFragment._binding.rewordedPointTextView.text.toString().toInt(),
					newQuestFragment.chosenTaskLocation?.string(),
					if (addLocation.isBlank()) null else addLocation.toString(),
					newQuestFragment.taskDate?.toISO8601(),
					newQuestFragment.getSubTaskUpdates(newQuestFragment.task!!)
				)
			}
			// Reached after either branch completes, so the form closes only once the call has
			// returned.
			DialogManager.hideProgress()
			newQuestFragment.activity?.onBackPressed()
		} catch (e: Exception) {
			// The dialog is hidden here too, because a throwing create or update call would
			// otherwise leave it showing.
			DialogManager.hideProgress()
			Logger.error(e)
			val context = newQuestFragment.context ?: return
			DialogManager.show(context, R.string.general_error_message)
		}
	}

}
