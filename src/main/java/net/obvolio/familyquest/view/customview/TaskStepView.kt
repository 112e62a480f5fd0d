package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import net.obvolio.familyquest.databinding.TaskStepLayoutBinding
import net.obvolio.familyquest.extension.getInflater

/**
 * Plain holder for the task step layout; all content is set through the binding.
 */
class TaskStepView @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {

    var _binding =
            TaskStepLayoutBinding.inflate(context.getInflater(), this, true)

    init {
        // Every step's EditText has the same id, so each keeps its own text instead of the saved
        // state of the last one.
        _binding.stepEditText.isSaveFromParentEnabled = false
    }
}
