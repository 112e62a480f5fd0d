/*
 * Lists places with their name, address, icon and a notification bell on each row. Click and bell
 * handlers are read when each MyViewHolder is constructed, so setOnItemClickListener and
 * setOnNotificationClick must run before rows are created. Each bind starts a coroutine on
 * coroutineScope that loads the icon bitmap and asks WatchRulesManager whether notifications are
 * on for the place in the current circle. That coroutine then sets the bell image and the switch
 * view's tag. A tap on the bell asks the OnNotificationAttemptToSwitchListener for the new state
 * and writes it to that same tag.
 */
package net.obvolio.familyquest.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.WatchRulesManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.databinding.PlaceItemBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.view.listener.OnItemClickListener

class PlacesAdapter(
    val coroutineScope: CoroutineScope,
    var places: List<Place>
) : RecyclerView.Adapter<PlacesAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return places.size
    }

    private var listener: OnItemClickListener? = null
    private var notificationClickListener: OnNotificationAttemptToSwitchListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = PlaceItemBinding.inflate(parent.context.getInflater(), parent, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val place = places[position]
        myViewHolder.onBind(place)
    }

    /**
     * Adapts a (View, Int) lambda to OnItemClickListener. The position passed in is
     * bindingAdapterPosition at the moment of the click.
     */
    fun setOnItemClickListener(action: (View, Int) -> Unit) {
        listener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                action(itemView, position)
            }

        }
    }

    suspend fun setOnNotificationClick(listener: OnNotificationAttemptToSwitchListener) {
        notificationClickListener = listener
    }

    inner class MyViewHolder(internal val _binding: PlaceItemBinding) :
        RecyclerView.ViewHolder(_binding.root) {

        private var bindJob: Job? = null

        init {
            itemView.isClickable = true
            itemView.isLongClickable = false
            listener?.let { listener ->
                itemView.setOnClick { view ->
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(view, position)
                    }
                }
            }

            // The notification listener is read only here, so the bell reacts to taps only on
            // holders created after it was set.
            notificationClickListener?.let { listener ->
                _binding.placeNotificationsImageView.attemptToSwitch { originalChecked ->
                    val placePosition = bindingAdapterPosition
                    // If the holder has no adapter position, the switch keeps originalChecked and
                    // the listener is not consulted.
                    if (placePosition == RecyclerView.NO_POSITION) return@attemptToSwitch originalChecked
                    // The listener suspends and returns the state to apply. That value is both
                    // stored in the tag and returned to attemptToSwitch.
                    val newChecked = listener.onNotificationAttemptToSwitchListener(
                        originalChecked = originalChecked,
                        place = places[placePosition]
                    )
                    // The switch view's tag holds the current notification state
                    _binding.placeNotificationsImageView.notificationSwitchView.tag = newChecked
                    newChecked
                }
            }
        }

        fun onBind(place: Place) {
            _binding.apply {
                placeNameTextView.text = place.name
                placeAddressTextView.text = place.address

                // Icon loading and the notification lookup run on the adapter's scope; the job
                // from an earlier bind is cancelled so its results cannot reach a recycled holder.
                bindJob?.cancel()
                bindJob = coroutineScope.launch {
                    val iconCode = place.iconCode
                    val bitmap = iconCode.getBitmap()
                    // The bitmap is set inside the coroutine, so it appears only after getBitmap
                    // returns, and only if the job was not cancelled by a later bind.
                    placeImageView.setImageBitmap(bitmap)

                    val currentCircle = getCurrentCircle()!!
                    val notificationOn = WatchRulesManager.isPlaceNotificationEnabled(currentCircle, place)

                    // The tag mirrors the bell image: true goes with active_bell and false with
                    // inactive_bell. The bell's switch handler also overwrites this tag.
                    if (notificationOn) {
                        _binding.placeNotificationsImageView.notificationSwitchView.tag = true
                        _binding.placeNotificationsImageView.notificationSwitchView.setImageResource(R.drawable.active_bell)
                    } else {
                        _binding.placeNotificationsImageView.notificationSwitchView.tag = false
                        _binding.placeNotificationsImageView.notificationSwitchView.setImageResource(R.drawable.inactive_bell)
                    }
                }
            }
        }
    }

    /**
     * Decides the outcome of a bell tap. Given the state before the tap and the row's Place, it
     * returns the state to keep.
     */
    interface OnNotificationAttemptToSwitchListener {
        suspend fun onNotificationAttemptToSwitchListener(originalChecked: Boolean, place: Place): Boolean
    }
}
