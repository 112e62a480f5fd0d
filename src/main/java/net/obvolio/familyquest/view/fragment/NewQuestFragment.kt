/*
 * Creates or edits a quest: its title, note, points, time, location, steps and assigned member.
 * The binding outlives view recreation, so the form survives a trip to the location chooser, whose
 * result comes back through MainActivity.chosenTaskLocation in onResume. Loading runs in a
 * coroutine: it fills the form, rebuilds the step rows and adds one avatar per circle member. The
 * public fields and getSubTaskUpdates are what the helper classes that receive this fragment work
 * with. Step rows are tagged with their stored SubTask, or with null when new, and
 * getSubTaskUpdates diffs them against the stored sub-tasks.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.model.LatLng
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.app.data.database.entity.SubTask
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.enums.TaskAction
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.FragmentNewQuestBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.string
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.customview.TaskStepView
import net.obvolio.familyquest.view.listener.OnDatePickerSetListener
import net.obvolio.familyquest.view.listener.OnTimePickerSetListener
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.TimeAndDatePickerManager

/**
 * Creates a quest, or edits the one named by the "questId" argument; "assignMemberId" preselects the
 * member. Saving and deleting are done by [TaskSaver] and [TaskDeleter].
 */
class NewQuestFragment : BaseFragment() {

    /**
     * Inflated once. Later onCreateView calls return the same root.
     */
    lateinit var _binding: FragmentNewQuestBinding
    /**
     * Null for a new quest; the delete click does nothing then.
     */
    var task: Task? = null
    /**
     * Null when no time is chosen, including after the clear button.
     */
    var taskDate: Date? = null
    /**
     * Set during loading to the member whose id matches the quest's or the argument's.
     */
    var assignMember: UserState? = null
    /**
     * Filled from the loaded quest, or from the activity in onResume; cleared by the close button.
     */
    var chosenTaskLocation: LatLng? = null
    /**
     * One avatar per circle member, each view tagged with its UserState.
     */
    val circleMembersViews = mutableListOf<CircleImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The location chooser hands its result over through the activity; an old one is dropped.
        (activity as? MainActivity)?.chosenTaskLocation = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is kept while the location chooser is open, so the form keeps its content.
        if (::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            return _binding.root
        }
        // First creation only: points start at 1, and the delete icon stays hidden until a quest
        // loads.
        _binding = FragmentNewQuestBinding.inflate(inflater, container, false)
        _binding.saveTextView.text = Resources.getString(R.string.save)
        _binding.deleteTaskImageView.hide()
        setPoints(1)
        initializeListeners()
        // Loading calls suspend functions of TaskManager, so it runs in a coroutine after the view
        // is returned.
        launch { initializeViews() }
        return _binding.root
    }

    /**
     * Also runs when coming back from the location chooser. A non-null value from the activity
     * replaces the local one; null leaves it unchanged.
     */
    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.chosenTaskLocation?.let { chosenTaskLocation = it }
    }

    private suspend fun initializeViews() {
        try {
            val questId = arguments?.getString(KEY_QUEST_ID)
            // Without a quest id, task stays null and the form stays empty.
            val theTask = questId?.let { TaskManager.getTask(it) }
            task = theTask
            if (theTask != null) {
                _binding.deleteTaskImageView.show()
                _binding.questNameEditText.setText(theTask.title)
                _binding.noteEditText.setText(theTask.note)
                _binding.addLocationEditText.setText(theTask.address)
                chosenTaskLocation = theTask.location
                setPoints(theTask.rewardPoints)
                theTask.time?.let { showTaskDate(Date(it)) }
                // Stored steps come first, each row tagged with its SubTask; then one empty row
                // follows for new input.
                TaskManager.getSubTasks(theTask.id).forEach { addStepView(it) }
            }
            addStepView(null)

            // Preselects the quest's member, else the member the screen was opened for.
            val assignMemberId = theTask?.assignMemberId ?: arguments?.getString(KEY_ASSIGN_MEMBER_ID)
            // 48 dp in pixels, used as both width and height of each avatar.
            val size = 48.dpToPixels().toInt()
            // With no current circle, no avatars are added and assignMember stays null.
            currentCircle?.getUsersStates()?.forEach { state ->
                if (state.circleMemberId == assignMemberId) assignMember = state
                val memberView = CircleImageView(requireContext())
                memberView.tag = state
                memberView.borderColor = Resources.getColor(R.color.colorPrimary)
                memberView.setOnClick(MemberSelectionHandler(this))
                _binding.assignMemberParentView.addView(memberView, LinearLayout.LayoutParams(size, size).apply {
                    marginEnd = 8.dpToPixels().toInt()
                })
                circleMembersViews.add(memberView)
            }
            // Each avatar loads in its own coroutine, started only after all views are in place.
            circleMembersViews.forEach { memberView ->
                launch { MemberAvatarLoader(memberView.tag as UserState, this@NewQuestFragment, memberView).load() }
            }
        } catch (e: Exception) {
            Logger.error("Couldn't initialize the quest screen, cause: ${e.cause}", e)
        }
    }

    private fun initializeListeners() {
        _binding.backButton.setOnClick { activity?.onBackPressed() }

        // The star at index i sets i + 1 points, so the stars give 1 to 5.
        listOf(
            _binding.firstStarImageView, _binding.secondStarImageView, _binding.thirdStarImageView,
            _binding.fourthStarImageView, _binding.fifthStarImageView
        ).forEachIndexed { index, star -> star.setOnClick { setPoints(index + 1) } }

        _binding.clockParentView.setOnClick { pickDateAndTime() }
        _binding.closeTimeImageView.setOnClick {
            taskDate = null
            _binding.dateTextView.text = ""
            _binding.timeTextView.text = ""
        }

        // The chooser opens at the chosen location, else at the last known one, else with no
        // location.
        _binding.chooseLocationParentView.setOnClick {
            val location = chosenTaskLocation ?: Preferences.lastKnownLocation?.latLng
            findNavController().navigate(
                R.id.editTaskLocationScreen, bundleOf(
                    EditTaskLocationFragment.KEY_IS_NEW to true,
                    EditTaskLocationFragment.KEY_IS_EDITABLE to true,
                    EditTaskLocationFragment.KEY_CHOSEN_LOCATION to location?.string()
                )
            )
        }
        // The activity's value is cleared too; otherwise onResume would bring the old location
        // back.
        _binding.closeLocationImageView.setOnClick {
            chosenTaskLocation = null
            (activity as? MainActivity)?.chosenTaskLocation = null
            _binding.addLocationEditText.setText("")
        }
        _binding.closeNoteImageView.setOnClick { _binding.noteEditText.setText("") }

        _binding.saveButtonParentView.setOnClick {
            if (DialogManager.showNoInternetConnection(requireActivity())) return@setOnClick
            launch { TaskSaver(this@NewQuestFragment).save() }
        }

        _binding.deleteTaskImageView.setOnClick {
            val theTask = task ?: return@setOnClick
            DialogManager.show(
                requireActivity(),
                titleResId = R.string.are_you_sure,
                contentText = theTask.title,
                positiveButtonTextResId = R.string.delete,
                positiveButtonAction = { dialog ->
                    dialog.dismiss()
                    launch { TaskDeleter(this@NewQuestFragment).deleteTask() }
                },
                negativeButtonTextResId = R.string.cancel
            )
        }
    }

    /**
     * For example, 3 points make the first three stars opaque and the last two 40 % visible.
     */
    private fun setPoints(points: Int) {
        _binding.rewordedPointTextView.text = points.toString()
        listOf(
            _binding.firstStarImageView, _binding.secondStarImageView, _binding.thirdStarImageView,
            _binding.fourthStarImageView, _binding.fifthStarImageView
        ).forEachIndexed { index, star -> star.alpha = if (index < points) 1f else 0.4f }
    }

    /**
     * Adds a step row; the last row is always empty, and typing in it adds the next one.
     */
    private fun addStepView(subTask: SubTask?) {
        // The tag is the stored SubTask, or null for a new row; getSubTaskUpdates tells the two
        // apart by it.
        val stepView = TaskStepView(requireContext())
        stepView.tag = subTask
        subTask?.let { stepView._binding.stepEditText.setText(it.title) }
        // Only typing in the last row adds a row, so exactly one empty row trails the list as it
        // grows.
        stepView._binding.stepEditText.doAfterTextChanged { text ->
            if (!text.isNullOrBlank() && _binding.stepsParentView.children.last() == stepView) addStepView(null)
        }
        // The last row is never removed, so there is always a row left to type into.
        stepView._binding.closeImageView.setOnClick {
            if (_binding.stepsParentView.children.last() != stepView) _binding.stepsParentView.removeView(stepView)
        }
        _binding.stepsParentView.addView(stepView)
    }

    /**
     * Starts from taskDate, else now. The time listener is registered inside the date callback, so
     * the time dialog opens only after a date is chosen, and the result shows only after both.
     */
    private fun pickDateAndTime() {
        val calendar = Calendar.getInstance()
        taskDate?.let { calendar.time = it }
        TimeAndDatePickerManager.setOnDatePickerSetListener(object : OnDatePickerSetListener {
            override fun onDatePickerSet(year: Int, month: Int, day: Int) {
                calendar.set(year, month, day)
                TimeAndDatePickerManager.setOnTimePickerSetListener(object : OnTimePickerSetListener {
                    override fun onTimePickerSet(hour: Int, minute: Int) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour)
                        calendar.set(Calendar.MINUTE, minute)
                        showTaskDate(calendar.time)
                    }
                })
                TimeAndDatePickerManager.showTimePickerDialog(
                    TimePickerFragment(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE]), requireActivity()
                )
            }
        })
        TimeAndDatePickerManager.showDatePickerDialog(
            DatePickerFragment(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]),
            requireActivity()
        )
    }

    /**
     * The time text changes at once; the date text is filled by DatePickerSetTextUpdater in a
     * coroutine.
     */
    private fun showTaskDate(date: Date) {
        taskDate = date
        _binding.timeTextView.text = DateUtils.formatToPreferredTimeSystem(date.time)
        launch { DatePickerSetTextUpdater(this@NewQuestFragment).updateDateText() }
    }

    /**
     * The changes of the steps against the stored sub-tasks: cleared steps are deleted, edited ones
     * updated and new ones created.
     */
    suspend fun getSubTaskUpdates(task: Task): List<Pair<TaskAction, HashMap<String, Any>>> {
        val updates = mutableListOf<Pair<TaskAction, HashMap<String, Any>>>()
        // The steps container holds only TaskStepView rows, so each child is cast to one.
        val stepViews = _binding.stepsParentView.children.map { it as TaskStepView }.toList()
        TaskManager.getSubTasks(task.id).forEach { subTask ->
            val title = stepViews.find { it.tag == subTask }?._binding?.stepEditText?.text?.toString()
            // A stored sub-task whose row was removed with its close button has no matching row,
            // so title is null and it is deleted. A row edited from "Buy milk" to "Buy bread" is
            // updated instead, keeping its completed flag.
            if (title.isNullOrBlank()) {
                updates.add(TaskAction.DELETE to hashMapOf<String, Any>("id" to subTask.id))
            } else if (title != subTask.title) {
                updates.add(TaskAction.UPDATE to hashMapOf<String, Any>("id" to subTask.id, "title" to title, "completed" to subTask.completed))
            }
        }
        // New rows carry a null tag; blank ones, such as the trailing empty row, are skipped.
        stepViews.filter { it.tag == null }.map { it._binding.stepEditText.text.toString() }.filter { it.isNotBlank() }.forEach {
            updates.add(TaskAction.CREATE to hashMapOf<String, Any>("title" to it, "completed" to false))
        }
        return updates
    }

    companion object {
        /**
         * Argument keys read in initializeViews.
         */
        private const val KEY_QUEST_ID = "questId"
        private const val KEY_ASSIGN_MEMBER_ID = "assignMemberId"
    }
}
