package net.obvolio.familyquest.view.fragment

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.FeatureLimits
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.enums.Hint
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.BroadcastAddPlaceDialogLayoutBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.adapter.HintCardsAdapter
import net.obvolio.familyquest.view.manager.DialogManager

class HomeFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var featureLimits: FeatureLimits
    private lateinit var hintCardsAdapter: HintCardsAdapter
    lateinit var map: GoogleMap

    private val dismissedHintsHashMap: HashMap<Hint, Boolean> = hashMapOf()
    private var hints: MutableSet<Hint> = mutableSetOf()

    private lateinit var placesCount: LiveData<Int>

    private fun addHint(hint: Hint) {
        try {
            Logger.debug("Hint attempting to add hint $hint")
            // The pager is only shown while the warning view is hidden, so a visible warning takes
            // priority over hint cards.
            if (isHintParentViewShowable() && !_binding.warningParentView.isVisible) {
                Logger.debug("map card hint", "hints showable")
                _binding.onMapHintCardsPagerView.show()
            }

            if (hints.contains(hint)) {
                Logger.debug("map card hint", "Cannot show hint cuz it's already shown ${hint.name}")
                return
            }
            // A hint the user dismissed stays blocked for the life of this fragment; only
            // removeHint with isDismiss set can mark it, and addHint never clears it.
            if (dismissedHintsHashMap[hint] == true) {
                Logger.debug("map card hint", "Cannot show hint cuz it was dismissed ${hint.name}")
                return
            }
            Logger.debug("Hint adding hint $hint")
            hints.add(hint)
            // Re-sorting by indexNumber and copying into a new set keeps insertion order equal to
            // indexNumber order, so the pager shows cards in that order whatever order hints
            // arrive in.
            hints = hints.sortedBy { it.indexNumber }.toMutableSet()

            // The adapter may not exist yet; hints added before it is built are kept in the set
            // and only reach the pager when the adapter is created.
            if (::hintCardsAdapter.isInitialized) {
                hintCardsAdapter.hints.add(hint)
                hintCardsAdapter.hints = hintCardsAdapter.hints.sortedBy { it.indexNumber }.toMutableSet()
                hintCardsAdapter.notifyDataSetChanged()
            }

            // Records that the hint has been seen without overwriting an earlier dismissal; a
            // missing entry becomes false, an existing true stays true.
            dismissedHintsHashMap[hint] = dismissedHintsHashMap[hint] ?: false

            Logger.debug("map card hint", "Adding hint ${hint.name}")
        } catch (e: Exception) {
            Exception("Couldn't add hint, cause: ${e.cause}", e).also {
                Logger.error(it)
                CrashlyticsManager.logException(it)
            }
        }

    }

    private fun removeHint(hint: Hint, isDismiss: Boolean = false) {
        try {
            Logger.debug("Hint removing hint $hint")
            hints.remove(hint)

            if (::hintCardsAdapter.isInitialized) {
                hintCardsAdapter.hints.remove(hint)
                hintCardsAdapter.notifyDataSetChanged()
            }

            // Once true, the dismissed flag is sticky: a plain removal (isDismiss false) never
            // resets a hint that was dismissed before.
            dismissedHintsHashMap[hint] = dismissedHintsHashMap[hint] == true || isDismiss
        } catch (e: Exception) {
            Exception("Couldn't remove hint from main fragment, cause: ${e.cause}", e).also {
                Logger.error(it)
                CrashlyticsManager.logException(it)
            }
        }
    }

    private fun isHintParentViewShowable(): Boolean {
        if (FirebaseManager.firebaseUser?.isAnonymous == true) {
            // This comparison result is discarded, so the function always returns true.
            dismissedHintsHashMap[Hint.SIGN_UP] == true
        }
        return true
    }

    private suspend fun showSuitableWarningViewIfNeeded() {
        // A visible warning is left untouched; nothing else is decided until it is hidden.
        if (_binding.warningParentView.isVisible) return
        if (currentCircle == null || currentUser == null) return

        // Anonymous users who haven't dismissed the sign-up hint get the hint cards instead of the connection state
        if (FirebaseManager.firebaseUser?.isAnonymous == true && dismissedHintsHashMap[Hint.SIGN_UP] != true) {
            _binding.connectionStateParentView.hide()
            initializeMapHintCards()
            return
        }

        _binding.onMapHintCardsPagerView.hide()
        val userState: UserState =
            UserStateManager.getUserStateImmediately(currentUser!!.id, currentCircle!!.id)
        initializeMapHintCards()
    }

    private suspend fun showBroadcastAndAddToPlaceDialog(
        newPlaceLatLng: LatLng?,
        placeToEdit: Place?
    ) {
        val broadcastAddPlaceDialogBinding = BroadcastAddPlaceDialogLayoutBinding.inflate(layoutInflater)
        val dialogView = broadcastAddPlaceDialogBinding.root

        // Returns without showing anything if the fragment is no longer attached, so no dialog is
        // built against a missing context.
        val context = context ?: return
        val dialog = DialogManager.show(context, null, dialogView, true, true)
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))
        }

        val locked =
            try {
                // Only a circle known to be non-premium that has reached the place limit gets the
                // locked icon; the catch covers placesCount or featureLimits not being ready,
                // falling back to the normal icon.
                if ((currentCircle?.isPremium() == false) && placesCount.value!! >= featureLimits.maxNumOfPlaces)
                    Resources.getDrawable(R.drawable.add_to_places_locked)
                else null
            } catch (e: Exception) {
                Logger.error(e)
                null
            }

        // Editing an existing place shows that place's own map icon and the edit label; a new
        // place shows the red location icon.
        var getDrawable: Drawable? = if (placeToEdit != null) {

            broadcastAddPlaceDialogBinding.addToPlaceTextView.run {
                text = Resources.getString(R.string.edit_place)
            }
            Resources.getDrawable(placeToEdit.iconCode.onMapResource)
        } else Resources.getDrawable(R.drawable.location_red_icon)

        when {
            LanguageManager.isRightToLeft() -> {
                // The locked icon, when present, replaces whichever place icon was chosen.
                broadcastAddPlaceDialogBinding.addPlaceImageView.setImageDrawable(locked ?: getDrawable)
            }
            else -> {
                broadcastAddPlaceDialogBinding.addPlaceImageView.setImageDrawable(locked ?: getDrawable)
            }
        }

        broadcastAddPlaceDialogBinding.addToPlaceTextView.setOnClick {
            dialog.dismiss()
        }
    }

}
