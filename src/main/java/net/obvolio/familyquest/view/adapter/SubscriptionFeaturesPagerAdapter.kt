/*
 * Shows a pager of feature pages where page N plays background animation N and text animation N
 * from the two resource lists. onBind loads both animations and plays them only on the page whose
 * index equals currentItem, pausing them on every other page. When a holder is created it
 * registers an animation-end callback and a touch handler, but only for listeners already set, so
 * the setters have to be called before pages are created. getItemViewType returns the position
 * itself, so every page gets its own view type and a holder is never reused for another page.
 */
package net.obvolio.familyquest.view.adapter

import android.animation.Animator
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.obvolio.familyquest.databinding.SubscriptionFeaturePagerItemBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.util.Logger

/**
 * The two lists are indexed together; the page count comes from bgAnimationResIds, so
 * textAnimationResIds needs at least as many entries.
 */
class SubscriptionFeaturesPagerAdapter(
    private val bgAnimationResIds: List<Int>,
    private val textAnimationResIds: List<Int>
) : RecyclerView.Adapter<SubscriptionFeaturesPagerAdapter.MyViewHolder>() {

    inner class MyViewHolder(val _binding: SubscriptionFeaturePagerItemBinding) :
        RecyclerView.ViewHolder(_binding.root) {

        init {
            itemView.isClickable = true

            // Checked only once, at holder creation; a listener set later never reaches holders
            // that already exist.
            if (listener != null) {
                Logger.debug("pager", "listener")
                _binding.bgAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {

                        Logger.debug("pager", "on end")

                        // When the background animation ends, the listener receives the view and
                        // its current adapter position, unless the holder is no longer bound to
                        // one.
                        val cPosition: Int = bindingAdapterPosition
                        if (cPosition != RecyclerView.NO_POSITION) {
                            Logger.debug("pager", "called")
                            if (listener != null)
                                listener?.onAnimationEnd(_binding.bgAnimationView, cPosition)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }


            if (touchListener != null) {
                Logger.debug("pager", "listener")
                // Returning true consumes every touch on the text animation, even when the
                // position is NO_POSITION and the listener is not called.
                _binding.textAnimationView.setOnTouchListener { v, event ->
                    val cPosition: Int = bindingAdapterPosition
                    if (cPosition != RecyclerView.NO_POSITION) {

                        Logger.debug("pager", "called")
                        if (touchListener != null)
                            touchListener?.onTouch(v, event)

                    }
                    true
                }
            }
        }

        val textAnimationView = _binding.textAnimationView
        val bgAnimationView = _binding.bgAnimationView

        fun onBind(position: Int) {

            Logger.debug("pager", "updated position: $position")

            textAnimationView.setAnimation(textAnimationResIds[position])
            bgAnimationView.setAnimation(bgAnimationResIds[position])

            // currentItem is read only at bind time, so changing it has no effect on a page until
            // that page is bound again.
            if (position == currentItem) {
                bgAnimationView.playAnimation()
                textAnimationView.playAnimation()
            } else {
                bgAnimationView.pauseAnimation()
                textAnimationView.pauseAnimation()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            SubscriptionFeaturePagerItemBinding.inflate(
                parent.context.getInflater(),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // Example: three background resources give three pages, indexes 0 to 2.
        return bgAnimationResIds.size
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        myViewHolder.onBind(position)
    }

    override fun getItemViewType(position: Int): Int {
        // A distinct type per position means RecyclerView keeps a separate holder pool for each
        // page.
        return position
    }

    private var touchListener: OnPagerTouchListener? = null

    fun setOnPagerItemTouchListener(listener: OnPagerTouchListener) {
        touchListener = listener
    }

    private var listener: OnPagerItemAnimationEndListener? = null

    fun setOnPagerItemAnimationEndListener(listener: OnPagerItemAnimationEndListener) {
        this.listener = listener
    }

    /**
     * Index of the page whose animations play when it is bound; every other page is paused.
     */
    var currentItem: Int = 0
}
