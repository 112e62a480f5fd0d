/*
 * Shows the details of one quest. A coroutine on the main dispatcher reads the "questId" argument
 * and loads the task and its sub-tasks through TaskManager. It then fills the title, assignee
 * avatar, points image, time, location and note views. Sub-tasks are listed in a RecyclerView
 * whose item clicks toggle completion and reload the list. The binding outlives the view, so each
 * onCreateView reuses the same root and reruns initView and initListener. All coroutines are
 * children of one Job, which is cancelled only at the children level when the view is destroyed.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.SubTask
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.enums.TaskAction
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.databinding.FragmentQuestDetailsBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.getLocationAddress
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.string
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.adapter.SubTaskAdapter
import net.obvolio.familyquest.view.manager.DialogManager
import java.util.Date
import kotlin.coroutines.CoroutineContext

class QuestDetailsFragment : BaseFragment(), CoroutineScope {

    /**
     * Never cleared in onDestroyView, which is what lets onCreateView hand back the same root the
     * next time the view is created.
     */
    private lateinit var _binding: FragmentQuestDetailsBinding
    /**
     * Set only inside initView's coroutine once the argument is read. Until then it stays null, so
     * arrow clicks before loading do nothing.
     */
    private var taskId: String? = null

    private val job = Job()
    /**
     * Every launch in this class runs on the main thread under job, so the binding can be touched
     * directly after each suspending call.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * A view cannot be added to a second parent, so a reused root is first removed from its old
     * one. initView and initListener run on both paths, which reloads the data and re-registers
     * the click handlers.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            if (::_binding.isInitialized) {
                // Reuse the existing view, detaching it from its previous parent
                (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
                (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
                _binding.root
            } else {
                _binding = FragmentQuestDetailsBinding.inflate(layoutInflater)
                _binding.root
            }.also {
                initView()
                initListener()
            }

    override fun onDestroyView() {
        // Only the children are cancelled, so job stays active. Launches from the next
        // onCreateView still run, which would not happen if job itself were cancelled.
        job.cancelChildren()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logs an event on Firebase Analytics
        FirebaseAppEventsManager.AppEvent.logQuestDetailsScreenShowed()
    }

    private fun initView() {
        updateRewordedPointView()
        launch {
            try {
                // A missing argument, id or task ends the coroutine quietly, leaving the layout's
                // default content.
                val safeArgs = arguments ?: return@launch
                taskId = safeArgs.getString("questId") ?: return@launch
                val task = TaskManager.getTask(taskId!!) ?: return@launch
                val subTasks = TaskManager.getSubTasks(taskId!!)
                if (subTasks.isEmpty())
                    _binding.stepsTaskParentView.hide()
                else {
                    // If the user, circle or circle member is missing, the coroutine returns
                    // before updateView, so not even the title is filled.
                    val currentUser = getCurrentUser() ?: return@launch
                    val circle = getCurrentCircle() ?: return@launch
                    val value = currentUser.getCircleMember(circle) ?: return@launch

                    // The adapter receives the current user's circle-member id, not the user id.
                    val adapter = SubTaskAdapter(subTasks, task, this@QuestDetailsFragment, value.id)
                    with(_binding.stepsRecyclerview) {
                        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false).apply {
                            isItemPrefetchEnabled = true
                            // Asks the layout manager to prepare up to ten rows ahead of time.
                            initialPrefetchItemCount = 10
                        }
                        adapter.setOnItemClickListener(object : SubTaskAdapter.OnItemSubTaskClickListener {
                            override fun onItemClick(itemView: View, subTask: SubTask, position: Int) {
                                context ?: return
                                // Stops here when DialogManager.showNoInternetConnection returns
                                // true, before any progress dialog is shown.
                                if (DialogManager.showNoInternetConnection(context)) return

                                this@QuestDetailsFragment.launch {
                                    try {
                                        DialogManager.showProgress(context, R.string.updating)

                                        val theTask = TaskManager.getTask(subTask.taskId)
                                        if (theTask != null) {
                                            // Builds a single UPDATE action that flips the
                                            // completion flag. A sub-task with completed = true is
                                            // sent as false, and the id and title are sent
                                            // unchanged.
                                            val tempSubTasksToUpdateList = arrayListOf<Pair<TaskAction, HashMap<String, Any>>>()
                                            val hashMap = hashMapOf<String, Any>()
                                            hashMap["id"] = subTask.id
                                            hashMap["completed"] = !subTask.completed
                                            hashMap["title"] = subTask.title

                                            tempSubTasksToUpdateList.add(Pair(TaskAction.UPDATE, hashMap))

                                            TaskManager.updateSubTasks(theTask, null, tempSubTasksToUpdateList)
                                            // Reloads every sub-task of the quest shown on this
                                            // screen, not the one named by subTask.taskId, and
                                            // replaces the adapter's whole list.
                                            val tempSubTasks = TaskManager.getSubTasks(taskId!!)
                                            adapter.setData(tempSubTasks)
                                            adapter.notifyDataSetChanged()
                                        }

                                    } catch (e: Exception) {
                                        Logger.error(e)
                                        DialogManager.show(context, R.string.general_error_message)
                                    } finally {
                                        // Runs on success, on error and when the task was not
                                        // found, so the progress dialog is always dismissed.
                                        DialogManager.hideProgress()
                                    }
                                }
                            }
                        })
                        this.adapter = adapter
                    }
                }

                // Reached when there are no sub-tasks or after the adapter is attached. Any
                // exception before this point is only logged, and nothing is shown to the user.
                updateView(task)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private fun initListener() {
        _binding.backButton.setOnClick {
            activity?.onBackPressed()
        }

        _binding.taskLocationParentView.setOnClick {
            // Tapping the whole location row behaves like tapping the arrow.
            _binding.arrowImageView.performClick()
        }

        _binding.arrowImageView.setOnClick {
            val theTaskId = taskId ?: return@setOnClick
            // chosenLocation is null when no last known location is stored. The quest id is always
            // present because of the check above.
            val data = bundleOf("questId" to theTaskId, "chosenLocation" to Preferences.lastKnownLocation?.latLng?.string())
            findNavController().navigate(R.id.editTaskLocationScreen, data)
        }
    }

    private suspend fun updateView(task: Task) {
        _binding.taskNameTextView.text = task.title

        try {
            val assignMemberId = task.assignMemberId
            // An unassigned quest hides the whole assignee row.
            if (assignMemberId == null) {
                _binding.assignedMemberParentView.hide()
            } else {
                _binding.assignedMemberParentView.show()
                val circleMember = CircleMemberManager.getCircleMember(assignMemberId)
                // A missing member or user state only skips the avatar. The points, time,
                // location and note views are still filled in below.
                val theUserState = circleMember?.let { UserStateManager.getUserStateImmediately(it.userId, getCurrentCircle()!!.id) }
                // getCurrentCircle()!! above throws when there is no circle. That is caught below,
                // and only the avatar is affected.
                if (theUserState != null)
                    _binding.assignMemberImageView.setImageBitmap(PicturesManager.getUserAvatar(theUserState))
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

        // set point value
        _binding.rewordedPointTextView.text = task.rewardPoints.toString()
        // Values outside 1..5 still set the number text but leave the image unchanged.
        when (task.rewardPoints) {
            1 -> _binding.pointsCounterImageView.setImageResource(R.drawable.one_point)
            2 -> _binding.pointsCounterImageView.setImageResource(R.drawable.two_points)
            3 -> _binding.pointsCounterImageView.setImageResource(R.drawable.three_points)
            4 -> _binding.pointsCounterImageView.setImageResource(R.drawable.four_points)
            5 -> _binding.pointsCounterImageView.setImageResource(R.drawable.fife_points)
        }

        // set time value

        if (task.time == null) _binding.taskTimeParentView.hide()
        else {
            // task.time is treated as epoch milliseconds. The displayed text is the formatted day,
            // then " | ", then the hour, for example "Mon 3 | 14:30", depending on DateUtils.
            val date = Date(task.time!!)
            val hour: String = DateUtils.formatToPreferredTimeSystem(date.time)
            val day: String = DateUtils.getTaskDate(date)

            _binding.taskTimeTextView.text = "$day | $hour"
        }

        if (task.location == null)
            _binding.taskLocationParentView.hide()
        else
            _binding.taskLocationTextView.text = if (task.address == null)
                // A stored address wins. Otherwise the area name is looked up from the
                // coordinates, and a null result leaves the text empty.
                task.location!!.getLocationAddress()?.mainAreaName
            else
                task.address

        // Without a note the whole note section is hidden.
        if (task.note == null)
            _binding.noteParentView.hide()
        else
            _binding.notTextView.text = task.note
    }

    private fun updateRewordedPointView() {
        val realScreenSize = DisplayUtils.getRealScreenSize(activity ?: return)
        // The space left beside 250dp of stars plus 72dp of padding is split four ways. For
        // example, on a 1080px-wide screen at density 3 this gives (1080 − (750 + 216)) / 4 =
        // 28px. If there is no activity, the method returns and the margins are not changed.
        val space = ((realScreenSize.width.toInt()) - (250.dpToPixels().toInt() + 72.dpToPixels().toInt())) / 4
        _binding.apply {
            (firstStarImageView.layoutParams as LinearLayout.LayoutParams).apply {
                marginEnd = space
                // Assigning the params back makes the view lay itself out again with the new
                // margin. The same is done for all four stars.
                _binding.firstStarImageView.layoutParams = this
            }
            (secondStarImageView.layoutParams as LinearLayout.LayoutParams).apply {
                marginEnd = space
                _binding.secondStarImageView.layoutParams = this
            }
            (thirdStarImageView.layoutParams as LinearLayout.LayoutParams).apply {
                marginEnd = space
                _binding.thirdStarImageView.layoutParams = this
            }
            (fourthStarImageView.layoutParams as LinearLayout.LayoutParams).apply {
                marginEnd = space
                _binding.fourthStarImageView.layoutParams = this
            }
        }
    }
}
