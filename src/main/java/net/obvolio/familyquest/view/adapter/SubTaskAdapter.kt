/*
 * Shows the sub-tasks of one task as rows and styles each row from the sub-task's completed flag,
 * the task's isDone flag and whether the viewing member may edit it. onBindViewHolder passes the
 * sub-task at the position and the shared task to MyViewHolder.onBind. onBind sets the title,
 * strike-through, text colour, check icon and state-circle background, and turns clicking on or
 * off. A click on an enabled row goes to the registered OnItemSubTaskClickListener with the
 * sub-task at the holder's current position. Because each holder captures the listener when it is
 * created, setOnItemClickListener has to be called before the list first creates its rows.
 */
package net.obvolio.familyquest.view.adapter

import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.entity.SubTask
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Logger

/**
 * subTasks and task are read when a row is bound or clicked, so replacing either changes only rows
 * bound or clicked afterwards; currentCircleMemberId decides which rows can be interacted with.
 */
class SubTaskAdapter(
    var subTasks: List<SubTask>,
    var task: Task,
    private val coroutineScope: CoroutineScope,
    val currentCircleMemberId: String
) : RecyclerView.Adapter<SubTaskAdapter.MyViewHolder>() {

    /**
     * Null until setOnItemClickListener is called; holders created while it is null get no click
     * handler.
     */
    private var listener: OnItemSubTaskClickListener? = null

    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        init {
            itemView.isClickable = true

            // The listener present when the holder is created is the one used for clicks
            listener?.let { itemClickListener ->
                itemView.setOnClick {
                    // The position is read at click time, so a row clicked after the list changed
                    // reports the sub-task now at that index, not the one it was bound with.
                    val position = adapterPosition

                    // NO_POSITION is returned while the item is being removed or the adapter has
                    // pending changes; indexing subTasks with it would throw.
                    if (position != RecyclerView.NO_POSITION)
                        itemClickListener.onItemClick(it, subTasks[position], position)
                }
            }
        }

        var subTaskTextView: TextView = itemView.findViewById(R.id.subTaskTextView)
        var subTaskImageView: ImageView = itemView.findViewById(R.id.subTaskImageView)
        var subTaskStateParentView: RelativeLayout = itemView.findViewById(R.id.subTaskStateParentView)

        /**
         * Example: for the assignee, a completed sub-task of an open task is struck through,
         * greyed, shows a check mark on a filled circle and stays clickable.
         */
        fun onBind(subTask: SubTask, task: Task) {

            subTaskTextView.text = subTask.title

            // Every styling step runs in the launched coroutine, so an exception thrown in it is
            // passed to Logger.error rather than escaping onBind.
            coroutineScope.launch {

                try {

                    // The flag is both set and cleared because a recycled holder keeps the paint
                    // flags of the row it showed before.
                    if (subTask.completed || task.isDone) {
                        subTaskTextView.paintFlags =
                            subTaskTextView.paintFlags or STRIKE_THRU_TEXT_FLAG
                    } else {
                        subTaskTextView.paintFlags =
                            subTaskTextView.paintFlags and STRIKE_THRU_TEXT_FLAG.inv()
                    }

                    // Only the member the task is assigned to and the member who created it get
                    // enabled rows; everyone else takes the else branch further down.
                    if (currentCircleMemberId == task.assignMemberId || currentCircleMemberId == task.creatorMemberId) {
                        itemView.isEnabled = true
                        itemView.isClickable = true

                        if (subTask.completed && !task.isDone) {
                            subTaskTextView.setTextColor(
                                Resources.getColor(R.color.disable_item_color)
                            )
                            subTaskImageView.setImageResource(R.drawable.check_mark_ic)
                            subTaskStateParentView.background = Resources.getDrawableWithTint(
                                R.drawable.shape_circle_fill,
                                R.color.completed_task_bg_color
                            )

                        } else if (!subTask.completed && !task.isDone) {
                            subTaskTextView.setTextColor(
                                Resources.getColor(R.color.black)
                            )
                            // Setting a colour resource as the image hides the check mark that a
                            // recycled holder may still show.
                            subTaskImageView.setImageResource(R.color.transparent)
                            subTaskStateParentView.background = Resources.getDrawableWithTint(
                                R.drawable.shape_circle_ring,
                                R.color.golden_border
                            )


                        } else {
                            subTaskTextView.setTextColor(
                                Resources.getColor(R.color.disable_item_color)
                            )
                            subTaskImageView.setImageResource(R.drawable.check_mark_ic)
                            subTaskStateParentView.background = Resources.getDrawableWithTint(
                                R.drawable.shape_circle_fill,
                                R.color.completed_task_bg_color
                            )
                            // The row is disabled here; the branches above enable it again
                            // when a recycled holder is bound to an open sub-task.
                            itemView.isEnabled = false
                            itemView.isClickable = false
                        }
                    } else {

                        // Rows of members who are neither assignee nor creator are never
                        // clickable, whatever the state of the task or sub-task.
                        itemView.isEnabled = false
                        itemView.isClickable = false

                        // task.isDone is not checked here, so an uncompleted sub-task of a done
                        // task shows black text and an empty circle while still struck through
                        // from the step above.
                        if (subTask.completed) {

                            subTaskTextView.setTextColor(
                                Resources.getColor(R.color.disable_item_color)
                            )
                            subTaskImageView.setImageResource(R.drawable.check_mark_ic)
                            subTaskStateParentView.background = Resources.getDrawableWithTint(
                                R.drawable.shape_circle_fill,
                                R.color.disabled_circle_image_color
                            )

                        } else {

                            subTaskTextView.setTextColor(
                                Resources.getColor(R.color.black)
                            )
                            subTaskImageView.setImageResource(R.color.transparent)
                            subTaskStateParentView.background = Resources.getDrawableWithTint(
                                R.drawable.circle_image,
                                R.color.disabled_circle_image_color
                            )
                        }
                    }
                } catch (exc: Exception) {
                    Logger.error(exc)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.sub_task_item_layout, parent, false)

        // Every holder is built from the same layout; the adapter defines no view types.
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subTasks.size
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        // Every row receives the same task object, which decides strike-through and enabling for
        // all of them.
        myViewHolder.onBind(subTasks[position], task)
    }

    fun setData(data: List<SubTask>) {
        // Only the list reference is replaced; no notify call is made here, so visible rows keep
        // their content until the caller triggers a refresh.
        subTasks = data
    }

    fun setOnItemClickListener(onItemClickListener: OnItemSubTaskClickListener) {
        // Holders that already exist keep the listener they captured, or none at all.
        listener = onItemClickListener
    }

    interface OnItemSubTaskClickListener {
        fun onItemClick(itemView: View, subTask: SubTask, position: Int)
    }
}
