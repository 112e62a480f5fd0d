/*
 * Shows a list of tasks in a RecyclerView, where each row has status icons, an assignee avatar and
 * a collapsible nested list of subtasks shown through SubTaskAdapter. getItemViewType returns the
 * position, so every holder is built for one position. Its init coroutine wires the subtask list
 * and the click handlers against tasks at that fixed index. onBind repaints the row from a Task
 * and reloads its subtasks into the nested adapter. Toggling a task or subtask goes through
 * TaskManager on coroutineScope under a progress dialog and ends with notifyDataSetChanged, so
 * every row rebinds. The listener must be set before holders are built, because the row click
 * handler is attached only if a listener exists when the init coroutine reaches that step.
 */
package net.obvolio.familyquest.view.adapter

import android.app.Activity
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.SubTask
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.enums.TaskAction
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.fragment.PointsTutorialFragment
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.SnackBarManager

/**
 * currentCircleMemberId is compared with each task's creatorMemberId and assignMemberId to decide
 * whether the viewer may toggle the task and which circle tint is shown. activity hosts the
 * dialogs and snackbars and is cast to MainActivity for the tutorial.
 */
class TasksAdapter(
    private val currentCircleMemberId: String,
    private var tasks: List<Task>,
    val coroutineScope: CoroutineScope,
    val activity: Activity
) : RecyclerView.Adapter<TasksAdapter.MyViewHolder>() {

    /**
     * Read only once per holder, inside its init coroutine, so a listener set later does not reach
     * holders that already exist.
     */
    private var listener: OnItemTaskClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.task_item_layout, parent, false)
        // The view type equals the position, so 0 means the first row. Only that row gets a 16 dp
        // top margin, and positions 1 and up keep the layout's own margin.
        if (viewType == 0) {
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = 16.dpToPixels().toInt()
            itemView.layoutParams = layoutParams
        }
        // viewType is passed on as the holder's position, which the init block uses to index
        // tasks.
        return MyViewHolder(itemView, viewType)
    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.onBind(tasks[position])
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position and the index captured in its init stays tied to one row. For example, 20
     * tasks produce 20 view types.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Only swaps the list reference and notifies nothing here, so rows change on the next notify
     * call. Holders already built keep indexing the new list by their fixed position.
     */
    fun setData(data: List<Task>) {
        tasks = data
    }

    fun setOnItemClickListener(onItemClickListener: OnItemTaskClickListener) {
        listener = onItemClickListener
    }

    inner class MyViewHolder(itemView: View, position: Int) : RecyclerView.ViewHolder(itemView) {
        private val isRightToLeft = LanguageManager.isRightToLeft()
        /**
         * The expanded arrow angle is 0 in left-to-right layouts and 180 in right-to-left ones,
         * while the collapsed angle is 90 in both.
         */
        private val rotateValue = if (isRightToLeft) 180f else 0f
        private val taskTitleTextView: TextView = itemView.findViewById(R.id.taskTitleTextView)
        private val circleImageView: ImageView = itemView.findViewById(R.id.circleImageView)
        private val timeImageView: ImageView = itemView.findViewById(R.id.timeImageView)
        private val locationImageView: ImageView = itemView.findViewById(R.id.locationImageView)
        private val noteImageView: ImageView = itemView.findViewById(R.id.noteImageView)
        private val assignMemberImageview: CircleImageView = itemView.findViewById(R.id.assignMemberImageView)
        private val arrowImageView: ImageView = itemView.findViewById(R.id.arrowImageView)
        private val checkMarkImageView: ImageView = itemView.findViewById(R.id.checkMarkImageView)
        private val subTaskRecyclerView: RecyclerView = itemView.findViewById(R.id.subTaskRecyclerView)
        private val taskParentView: RelativeLayout = itemView.findViewById(R.id.taskParentView)
        private val subTaskParentView: RelativeLayout = itemView.findViewById(R.id.subTaskParentView)
        private val closeArrowImageView: ImageView = itemView.findViewById(R.id.closeArrowImageView)
        private val shadowView: ImageView = itemView.findViewById(R.id.shadowView)
        private val overlayView: ImageView = itemView.findViewById(R.id.overlayView)
        /**
         * Null until the init coroutine creates it, so onBind's reload into it is skipped while
         * setup has not finished or after it failed.
         */
        private var subTaskAdapter: SubTaskAdapter? = null

        init {

            itemView.isClickable = true

            // Setup runs inside coroutineScope together with the TaskManager.getSubTasks call. Any
            // exception is logged and skips all wiring after the failing step.
            coroutineScope.launch {

                try {
                    subTaskRecyclerView.setItemViewCacheSize(10)
                    // Turning off motion event splitting keeps a multi-touch gesture from being
                    // dispatched to two subtask rows at once.
                    subTaskRecyclerView.setMotionEventSplittingEnabled(false)
                    val layoutManager = LinearLayoutManager(subTaskRecyclerView.context)
                    layoutManager.orientation = RecyclerView.VERTICAL
                    layoutManager.initialPrefetchItemCount = 10
                    layoutManager.isItemPrefetchEnabled = true
                    subTaskRecyclerView.layoutManager = layoutManager
                    // Here position is the view type, which equals the row index, so this loads
                    // the subtasks of the task this holder was built for.
                    val subTasks = TaskManager.getSubTasks(tasks[position].id)
                    subTaskAdapter =
                        SubTaskAdapter(subTasks, tasks[position], coroutineScope, currentCircleMemberId)
                    subTaskRecyclerView.adapter = subTaskAdapter
                    subTaskAdapter?.setOnItemClickListener(object : SubTaskAdapter.OnItemSubTaskClickListener {
                        override fun onItemClick(itemView: View, subTask: SubTask, position: Int) {
                            // Returns before any progress dialog is shown when
                            // showNoInternetConnection reports no connection.
                            if (DialogManager.showNoInternetConnection(activity)) return
                            coroutineScope.launch {
                                try {
                                    DialogManager.showProgress(activity, R.string.updating)
                                    // If the parent task is not found, the coroutine ends with no
                                    // update, and the finally block still hides the progress
                                    // dialog.
                                    val task = TaskManager.getTask(subTask.taskId) ?: return@launch
                                    val updatedSubTasks = ArrayList<Pair<TaskAction, HashMap<String, Any>>>()
                                    // A single UPDATE action flips completed and carries the
                                    // existing id and title. For example, a subtask with
                                    // completed=false is sent with completed=true.
                                    updatedSubTasks.add(
                                        Pair(
                                            TaskAction.UPDATE,
                                            hashMapOf(
                                                Pair("id", subTask.id),
                                                Pair("completed", !subTask.completed),
                                                Pair("title", subTask.title)
                                            )
                                        )
                                    )
                                    TaskManager.updateSubTasks(task, subTasksUpdates = updatedSubTasks)
                                    // Rebinding every row makes onBind reload each task's subtasks
                                    // into its nested adapter.
                                    notifyDataSetChanged()
                                } catch (e: Exception) {
                                    Logger.error(e)
                                    DialogManager.show(activity, R.string.general_error_message)
                                } finally {
                                    DialogManager.hideProgress()
                                }
                            }
                        }
                    })
                    listener?.apply {
                        taskParentView.setOnClick {
                            val adapterPosition = adapterPosition
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                // The click goes to the listener when the panel is already open or
                                // the task has no subtasks. Otherwise the first click only expands
                                // the panel, so a collapsed task with subtasks needs two clicks to
                                // reach the listener.
                                if (subTaskParentView.isVisible || !tasks[adapterPosition].containsSubTasks)
                                    onItemClick(it, tasks[adapterPosition], adapterPosition)
                                else {
                                    subTaskParentView.show()
                                    arrowImageView.rotation = rotateValue
                                    overlayView.hide()
                                    shadowView.show()
                                }
                            }
                        }
                    }
                    // Collapsing restores the 90 degree arrow and brings the overlay back only for
                    // tasks that have subtasks.
                    closeArrowImageView.setOnClick {
                        subTaskParentView.hide()
                        arrowImageView.rotation = 90f
                        if (tasks[position].containsSubTasks) {
                            overlayView.show()
                        }
                        shadowView.hide()
                    }
                    circleImageView.setOnClick {
                        if (DialogManager.showNoInternetConnection(activity)) return@setOnClick

                        val task = tasks[position]

                        // True when the viewer is neither the creator nor the assignee. Such a
                        // viewer gets a snackbar and no toggle is sent. This is the opposite of
                        // the same-named value in onBind.
                        val isSubTaskCheckable =
                            currentCircleMemberId != task.creatorMemberId && currentCircleMemberId != task.assignMemberId

                        if (isSubTaskCheckable) {
                            SnackBarManager.showSnackBar(Resources.getString(R.string.can_not_edit_task), activity = activity)
                            return@setOnClick
                        }

                        coroutineScope.launch {
                            try {
                                DialogManager.showProgress(activity, R.string.updating)

                                val taskEntity = tasks[position]
                                // Flips the task's done state by passing !isDone. The third
                                // argument, which carries subtask actions on the subtask path, is
                                // null here.
                                TaskManager.updateSubTasks(taskEntity, !taskEntity.isDone, null)

                                // refresh circle members
                                app.launch {
                                    // Runs on app rather than coroutineScope, so the member
                                    // refresh is not awaited before notifyDataSetChanged. Its
                                    // failure is only logged, without the error dialog, and a null
                                    // currentCircle skips the refresh.
                                    try {
                                        val remoteCircle = currentCircle ?: return@launch
                                        CircleMemberManager.getRemoteCircleMembers(remoteCircle)
                                    } catch (e: Exception) {
                                        Logger.error(e)
                                    }
                                }

                                notifyDataSetChanged()

                                // The child points tutorial starts only when all of these hold: it
                                // has not been watched yet, the viewer has Role.MEMBER,
                                // taskEntity.isDone is false and MainActivity has a current
                                // fragment. It receives the task's rewardPoints.
                                if (!Preferences.isPointsChildTutorialWatched()) {
                                    CircleMemberManager.getCircleMember(currentCircleMemberId)?.let { circleMember ->
                                        if (circleMember.role == Role.MEMBER && !taskEntity.isDone) {
                                            with (activity as MainActivity) {
                                                getCurrentFragment()?.let {
                                                    PointsTutorialFragment.startChildTutorial(it, taskEntity.rewardPoints)
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                DialogManager.show(activity, R.string.general_error_message)
                                Logger.error(e)
                            } finally {
                                DialogManager.hideProgress()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }

        fun onBind(task: Task) {
            when (task.isDone) {
                // OR sets and AND with the inverted flag clears only the strike-through bit,
                // leaving other paint flags as they were. For example, a done task gains
                // STRIKE_THRU_TEXT_FLAG, and rebinding it as not done removes just that bit.
                true -> taskTitleTextView.paintFlags = taskTitleTextView.paintFlags or (Paint.STRIKE_THRU_TEXT_FLAG)
                else -> taskTitleTextView.paintFlags = taskTitleTextView.paintFlags and (Paint.STRIKE_THRU_TEXT_FLAG.inv())
            }
            taskTitleTextView.text = task.title
            // With no time the icon is gray. Otherwise the normal icon is shown, replaced by the
            // red one when task.time is at or before the timeline date's time, so task.time 1000
            // against 2000 turns red. A null getDate keeps the normal icon.
            if (task.time != null) {
                timeImageView.setImageResource(R.drawable.time_ic)
                TimelineManager.getDate()?.also { currentDate ->
                    if (task.time!! <= currentDate.time) timeImageView.setImageResource(R.drawable.red_time_ic)
                }
            } else timeImageView.setImageResource(R.drawable.gray_time_ic)
            if (task.location != null) locationImageView.setImageResource(R.drawable.quest_location_ic)
            else locationImageView.setImageResource(R.drawable.gray_location_ic)
            if (task.note != null) noteImageView.setImageResource(R.drawable.note_icon)
            else noteImageView.setImageResource(R.drawable.gray_note_ic)
            // A holder keeps its panel state across rebinds, so the arrow is 90 only for a
            // collapsed task with subtasks and rotateValue otherwise.
            if (task.containsSubTasks && subTaskParentView.visibility == View.GONE)
                arrowImageView.rotation = 90f
            else arrowImageView.rotation = rotateValue
            if (task.isDone) {

                // Here true means the viewer created or is assigned the task, which picks the
                // completed tint over the disabled one.
                val isSubTaskCheckable =
                    currentCircleMemberId == task.creatorMemberId || currentCircleMemberId == task.assignMemberId

                if (isSubTaskCheckable) {
                    circleImageView.setImageDrawable(
                        Resources.getDrawableWithTint(
                            R.drawable.shape_circle_fill,
                            R.color.completed_task_bg_color
                        )
                    )
                } else {
                    circleImageView.setImageDrawable(
                        Resources.getDrawableWithTint(
                            R.drawable.shape_circle_fill,
                            R.color.disable_item_color
                        )
                    )
                }
                checkMarkImageView.show()

                // avatar
                coroutineScope.launch {
                    try {
                        // With no assignee the avatar is hidden. When the member or the user state
                        // cannot be found, it stays visible with whatever bitmap it held before.
                        val memberId = task.assignMemberId ?: run {
                            assignMemberImageview.hide()
                            return@launch
                        }

                        assignMemberImageview.show()
                        val member = CircleMemberManager.getCircleMember(memberId) ?: return@launch
                        val userState = UserStateManager.getUserStateImmediately(
                            userId = member.userId,
                            circleId = member.circleId
                        ) ?: return@launch
                        // Done tasks use the avatar variant with an overlay, while pending tasks
                        // below use the plain avatar.
                        assignMemberImageview.setImageBitmap(PicturesManager.getUserAvatarWithOverlay(userState))
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }

                taskTitleTextView.setTextColor(Resources.getColor(R.color.completed_task_text_color))

            } else {

                // A pending task shows the plain circle to its creator or assignee and a tinted
                // disabled circle to anyone else.
                val isSubTaskCheckable =
                    currentCircleMemberId == task.creatorMemberId || currentCircleMemberId == task.assignMemberId
                if (isSubTaskCheckable) {
                    circleImageView.setImageResource(R.drawable.circle_image)
                } else {
                    circleImageView.setImageDrawable(
                        Resources.getDrawableWithTint(
                            R.drawable.circle_image,
                            R.color.disabled_circle_image_color
                        )
                    )
                }
                checkMarkImageView.hide()

                // avatar
                coroutineScope.launch {
                    try {
                        val memberId = task.assignMemberId ?: run {
                            assignMemberImageview.hide()
                            return@launch
                        }

                        assignMemberImageview.show()
                        val member = CircleMemberManager.getCircleMember(memberId) ?: return@launch
                        val userState = UserStateManager.getUserStateImmediately(
                            userId = member.userId,
                            circleId = member.circleId
                        ) ?: return@launch
                        assignMemberImageview.setImageBitmap(PicturesManager.getUserAvatar(userState))
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }

                taskTitleTextView.setTextColor(Resources.getColor(R.color.black))

            }
            // Re-reads subtasks on every bind. With none, the panel and overlay are hidden.
            // Otherwise the overlay appears only while the panel is collapsed. The list then goes
            // to the nested adapter if init has created it.
            coroutineScope.launch {
                val subTasks = TaskManager.getSubTasks(task.id)
                if (subTasks.isEmpty()) {
                    subTaskParentView.hide()
                    overlayView.hide()
                } else {
                    if (!subTaskParentView.isVisible)
                        overlayView.show()
                }
                subTaskAdapter?.setData(subTasks)
                subTaskAdapter?.notifyDataSetChanged()
            }

        }

    }

    /**
     * Receives the clicked view, the Task and its adapter position, and is called only from the
     * row click path once the subtask panel is open or absent.
     */
    interface OnItemTaskClickListener {
        fun onItemClick(itemView: View?, task: Task, position: Int)
    }
}
