/*
 * Shows a list of hint cards, one for each element of the hints set, and sizes each card and its
 * side margins from the real screen width. onCreateViewHolder inflates a card binding.
 * onBindViewHolder passes the hint at a position to MyViewHolder.bind, which sets the layout,
 * icon, texts and click handlers. The two setters store the dismiss and button callbacks, and a
 * card only gets them if it is bound after they are set; button callbacks run as coroutines in the
 * given scope.
 */
package net.obvolio.familyquest.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.enums.Hint
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.LayoutOnMapHintCardBinding
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.percentOf
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.listener.OnItemClickListener

/**
 * hints is a Set, so a card's position is its hint's index in the set's iteration order, which
 * elementAt walks to on every bind.
 */
class HintCardsAdapter(
    val context: Context,
    var hints: Set<Hint>,
    val coroutineScope: CoroutineScope
) :
    RecyclerView.Adapter<HintCardsAdapter.MyViewHolder>() {

    private var buttonClickListener: OnItemClickListener? = null
    private var dismissClickListener: OnItemClickListener? = null

    /**
     * The context must be a MainActivity; any other Context throws ClassCastException when the
     * adapter is constructed.
     */
    private val screenSize = DisplayUtils.getRealScreenSize(context as MainActivity)
    /**
     * These pixel sizes are computed once at construction, so they do not follow later changes in
     * screen width.
     */
    private val itemWidth = 90.percentOf(screenSize.width)
    private val itemHorizontalMargin = 1.5.percentOf(screenSize.width)
    private val soloItemHorizontalMargin = 5.percentOf(screenSize.width)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = LayoutOnMapHintCardBinding.inflate(context.inflater, parent, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        try {
            holder.bind(hints.elementAt(position), position, hints.size)
        } catch (e: Exception) {
            // The failure is logged and reported instead of thrown, so the holder keeps whatever
            // content it showed before this bind.
            val exception = Exception("Couldn't bind hint, cause: ${e.cause}", e)
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives every position its own view type, so a holder is only
        // reused for the same position.
        return position
    }

    override fun getItemCount(): Int {
        return hints.size
    }

    fun setOnDismissClickListener(action: (itemView: View, position: Int) -> Unit) {
        dismissClickListener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                action(itemView, position)
            }
        }
    }

    /**
     * The action is a suspend function, so each click launches a new coroutine in coroutineScope,
     * and clicks do not wait for one another.
     */
    fun setOnButtonClickListener(action: suspend (itemView: View, position: Int) -> Unit) {
        buttonClickListener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                coroutineScope.launch {
                    action(itemView, position)
                }
            }

        }
    }


    inner class MyViewHolder(val _binding: LayoutOnMapHintCardBinding) :
        RecyclerView.ViewHolder(_binding.root) {
        fun bind(hint: Hint, itemViewPosition: Int, totalHints: Int) {
            // A lone card gets the wider solo margin on both sides instead of the edge-doubling
            // scheme below.
            if (hints.size == 1) {
                (itemView.layoutParams as RecyclerView.LayoutParams).apply {
                    width = itemWidth.toInt()
                    marginStart = soloItemHorizontalMargin.toInt()
                    marginEnd = soloItemHorizontalMargin.toInt()

                    itemView.layoutParams = this
                }
            } else {
                (itemView.layoutParams as RecyclerView.LayoutParams).apply {
                    width = itemWidth.toInt()
                    // Outer cards get a doubled margin on their outer edge
                    if (itemViewPosition == 0) {
                        // toInt truncates before the doubling, so a margin of 16.7 px gives the
                        // first card a start margin of 32 and an end margin of 16.
                        marginStart = itemHorizontalMargin.toInt() * 2
                        marginEnd = itemHorizontalMargin.toInt()
                    } else if (itemViewPosition == hints.size - 1) {
                        marginStart = itemHorizontalMargin.toInt()
                        marginEnd = itemHorizontalMargin.toInt() * 2
                    } else {
                        marginStart = itemHorizontalMargin.toInt()
                        marginEnd = itemHorizontalMargin.toInt()
                    }

                    itemView.layoutParams = this
                }
            }

            _binding.mapHintCardIconImageView.setImageDrawable(hint.icon)
            _binding.mapHintCardTitleTextView.text = Resources.getString(hint.titleResId)

            // For example, position 0 of 3 hints shows 1/3.
            val totalHintsString = "${itemViewPosition + 1}/${totalHints}"
            _binding.mapHintCardNumberTextView.text = totalHintsString
            _binding.mapHintCardButtonTextView.text = Resources.getString(hint.buttonTextResId)

            // Listeners are read at bind time, so a listener set after a card is bound only takes
            // effect once that card is bound again.
            dismissClickListener?.let { listener ->
                if (itemViewPosition != -1) {
                    Logger.debug("Clicked on hint ${hints.elementAt(itemViewPosition)} dismiss button")
                    _binding.dismissHintImageView
                        .setOnClick {
                            listener.onItemClick(itemView, itemViewPosition)
                        }
                }
            }

            buttonClickListener?.let { listener ->
                if (itemViewPosition != -1) {
                    Logger.debug("Clicked on hint ${hints.elementAt(itemViewPosition)} button")
                    // The whole card and its button text both fire the same listener with this
                    // position.
                    itemView.setOnClick {
                        listener.onItemClick(itemView, itemViewPosition)
                    }
                    _binding.mapHintCardButtonTextView.setOnClick {
                        listener.onItemClick(itemView, itemViewPosition)
                    }
                }
            }
        }
    }
}
