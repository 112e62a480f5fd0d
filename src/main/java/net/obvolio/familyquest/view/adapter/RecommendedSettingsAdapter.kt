/*
 * Shows a list of recommended device settings, each row with a title, details text and a switch,
 * and sends taps on the row or switch to that setting's change request. onBindViewHolder hands
 * each pair from recommendedSettings to MyViewHolder.bind, where the Boolean sets the switch
 * state. Row taps go through buttonClickListener, which bind rebuilds and then reads at once, so
 * each row captures its own listener; the tapped action then runs in coroutineScope. Switch taps
 * call the change request directly and log an analytics event for the four tracked settings.
 */
package net.obvolio.familyquest.view.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.enums.RecommendedSetting
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.LayoutRecommendedSettingBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.listener.OnItemClickListener

/**
 * Handles [RecyclerView] for [RecommendedSetting]s.
 */
class RecommendedSettingsAdapter(
    val activity: Activity,
    var recommendedSettings: List<Pair<RecommendedSetting, Boolean>>,
    val coroutineScope: CoroutineScope,
) : RecyclerView.Adapter<RecommendedSettingsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            LayoutRecommendedSettingBinding.inflate(activity.inflater, parent, false)
        )

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val settingPair = recommendedSettings[position]
        holder.bind(settingPair.first, settingPair.second)
    }

    override fun getItemCount(): Int = recommendedSettings.size

    /**
     * Shared by all rows and overwritten on every bind; each row keeps the instance it reads right
     * after its own assignment, so later binds do not change an already attached handler.
     */
    private var buttonClickListener: OnItemClickListener? = null

    // Wraps the suspend action into a listener that runs it in the adapter's scope
    private fun setOnClickListener(listenerFunction: suspend (View, Int) -> Unit) {
        buttonClickListener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                coroutineScope.launch { listenerFunction(itemView, position) }
            }
        }
    }

    inner class MyViewHolder(
        val _binding: LayoutRecommendedSettingBinding
    ) : RecyclerView.ViewHolder(_binding.root) {
        fun bind(recommendedSetting: RecommendedSetting, isSetAsRecommended: Boolean) {
            _binding.recommendedSettingTitleTextView.text =
                Resources.getString(recommendedSetting.title)
            _binding.recommendedSettingDetailsTextView.text =
                Resources.getString(recommendedSetting.details)
            _binding.recommendedSettingSwitch.materialSwitch.isChecked = isSetAsRecommended

            // itemCount is the adapter's count, so with four settings only the row at position 3
            // hides its separator line.
            if (bindingAdapterPosition == itemCount - 1) _binding.separator.hide()

            // Rebuilds the shared listener so that a tap asks this row's setting to change, using
            // the activity for the request.
            setOnClickListener { _, _ -> recommendedSetting.requestChange(activity) }

            // The position is captured when the row is bound; if the holder has no adapter
            // position (NO_POSITION), the row gets no click handler on this bind.
            buttonClickListener?.let { listener ->
                bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.also { position ->
                    itemView.setOnClick {
                        Logger.debug("Clicked on recommended settings $recommendedSetting button")
                        listener.onItemClick(itemView, position)
                    }
                }
            }

            // The lambda gets the switch and the requested state, asks the setting to change, logs
            // an event with the switch's current checked state, and returns the requested state as
            // given.
            _binding.recommendedSettingSwitch.attemptToSwitch { materialSwitch, isChecked ->
                recommendedSetting.requestChange(activity)
                when (recommendedSetting) {
                    RecommendedSetting.BATTERY_OPTIMIZATION ->
                        FirebaseAppEventsManager.AppEvent.logBatteryOptimizationSwitchClicked(materialSwitch.isChecked)
                    RecommendedSetting.BATTERY_SAVER ->
                        FirebaseAppEventsManager.AppEvent.logBatterySaverSwitchClicked(materialSwitch.isChecked)
                    RecommendedSetting.WIFI ->
                        FirebaseAppEventsManager.AppEvent.logWifiSwitchClicked(materialSwitch.isChecked)
                    RecommendedSetting.NOTIFICATION ->
                        FirebaseAppEventsManager.AppEvent.logNotificationSwitchClicked(materialSwitch.isChecked)
                    else -> {}
                }
                isChecked
            }
        }
    }
}
