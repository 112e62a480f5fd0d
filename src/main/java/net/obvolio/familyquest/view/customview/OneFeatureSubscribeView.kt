/*
 * Shows a paywall for one premium feature. It sizes its text to the screen height, shows the
 * feature's title, details and animation, loads the circle's one-month subscription product, and
 * runs the purchase when the button is tapped. initView must be called first: it stores the
 * feature and, in a coroutine, takes the product list from SubscriptionManager's per-circle cache
 * or fetches it. It then sets the price text and attaches the link and subscribe listeners. The
 * subscribe handler buys the stored product for currentCircle, refreshes that circle's cache entry
 * and navigates home once the user confirms. Failures in either coroutine are logged and end in an
 * error dialog.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.navigation.fragment.findNavController
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.enums.PremiumFeature
import net.obvolio.familyquest.app.enums.SubscriptionDuration
import net.obvolio.familyquest.app.enums.SubscriptionType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.OneFeatureSubscriptionLayoutBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.service.store.NativeStoreManager
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.fragment.BaseFragment
import net.obvolio.familyquest.view.manager.DialogManager

class OneFeatureSubscribeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is inflated with this view as its parent and attached at once, so the layout's
     * children exist as soon as the constructor finishes.
     */
    private val _binding = OneFeatureSubscriptionLayoutBinding.inflate(context.getInflater(), this, true)

    /**
     * Only initView's loading coroutine assigns this, and it attaches the subscribe listener only
     * after this is set, so a tap can't run a purchase without a product.
     */
    private var monthlySKUDetails: Triple<SubscriptionType, SubscriptionDuration, SkuDetails>? = null
    /**
     * Kept so the success analytics event can report which feature led to the purchase.
     */
    private var premiumFeature: PremiumFeature? = null

    fun initView(fragment: BaseFragment, premiumFeature: PremiumFeature, coroutineScope: CoroutineScope,
                 circle: Circle) {
        this.premiumFeature = premiumFeature
        val activity = fragment.requireActivity()
        val realScreenSize = DisplayUtils.getRealScreenSize(activity)

        // Smaller text on shorter screens
        if (realScreenSize.height < 900.dpToPixels() && realScreenSize.height > 800.dpToPixels()) {
            _binding.subTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            _binding.premiumFeatureTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            _binding.priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)

        } else if (realScreenSize.height < 800.dpToPixels() && realScreenSize.height >= 700.dpToPixels()) {
            _binding.subTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            _binding.premiumFeatureTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            _binding.priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)

        } else if (realScreenSize.height < 700.dpToPixels()) {
            _binding.subTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            _binding.premiumFeatureTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            _binding.priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        }

        _binding.titleTextView.setText(premiumFeature.subscriptionScreenTitle)
        _binding.subTitleTextView.setText(premiumFeature.subscriptionScreenDetails)

        // The whole text is passed as the part to style, with a click action that picks the full
        // subscription screen by remote config: variation 1 opens subscriptionScreen, and any
        // other value opens secondSubscriptionScreen.
        DisplayUtils.makePartOfTextBold(_binding.premiumFeatureTextView, _binding.premiumFeatureTextView.text.toString(),
                R.font.titillium_web_black, R.color.colorPrimary, {
            if (RemoteConfigManager.subscriptionScreenUiVariationId == 1) {
                fragment.findNavController().navigate(R.id.subscriptionScreen)
            } else {
                fragment.findNavController().navigate(R.id.secondSubscriptionScreen)
            }
        }, true)

        _binding.featureAnimationView.setViewBackground(null)
        _binding.featureAnimationView.setAnimation(premiumFeature.animationResId)

        // Runs in its own coroutine so the member images don't wait for product loading; which of
        // the two coroutines finishes first is not fixed.
        coroutineScope.launch {
            _binding.circleMembersImagesListView.initView(fragment.requireActivity(), circle)
        }

        _binding.circleMembersImagesListView._binding.hintMembersTextView
                .setTextColor(Resources.getColor(R.color.black))

        _binding.apply {
            // Starts the endless pulse defined in animateSubscriptionButton before pricing is
            // known.
            subscribeButton.animateSubscriptionButton()
            coroutineScope.launch {
                try {
                    // The finally block hides this progress dialog on every path, whether loading
                    // succeeds or fails.
                    DialogManager.showProgress(fragment.requireContext(), R.string.initializing)
                    val availableSKUDetails: List<Triple<SubscriptionType, SubscriptionDuration, SkuDetails>>?
                    val pair = SubscriptionManager.availableSKUDetailsForAllCircle[circle.id]
                    if (pair == null || pair.first.isNullOrEmpty()) {
                        // currentUser!! throws when no user is set; the catch below turns that
                        // into the general error dialog.
                        availableSKUDetails = circle.getGooglePremiumSubscriptionBy(currentUser!!.id)
                                .run { SubscriptionManager.getAvailableSKUDetails(this) }
                        val expensivePriceInDay = SubscriptionManager.getExpensivePriceInDay()

                        SubscriptionManager.availableSKUDetailsForAllCircle[circle.id] = Pair(availableSKUDetails, expensivePriceInDay)
                    } else availableSKUDetails = pair.first

                    // A missing list or a missing one-month product ends in the catch. The link
                    // and subscribe listeners are then never attached, so the button stays inert.
                    if (availableSKUDetails.isNullOrEmpty()) throw RuntimeException("availableSKUDetails is null")
                    monthlySKUDetails = availableSKUDetails.firstOrNull { it.second == SubscriptionDuration.ONE_MONTH }
                            ?: throw RuntimeException("monthlySKUDetails is null")

                    // The flag already held in SubscriptionManager wins, and the store is queried
                    // only when it is null; this query does not save its answer back.
                    val isStartedFreeTrialBefore = SubscriptionManager.isUsedFreeTrial
                            ?: NativeStoreManager.isUsedFreeTrial()
                    // The plain price and "subscribe" are shown when a trial was used before or
                    // the product has no trial period. Otherwise the hint shows the trial length
                    // in days, converted by DateUtils from the ISO 8601 period, followed by the
                    // price.
                    if (isStartedFreeTrialBefore || monthlySKUDetails!!.third.freeTrialPeriod.isBlank()) {
                        priceTextView.text = String.format(Resources.getString(R.string.subscription_price),
                                monthlySKUDetails!!.second.getPlanPriceText(monthlySKUDetails!!.third.price)
                        )
                        subscribeButton.text = Resources.getString(R.string.subscribe)

                    } else {
                        priceTextView.text = String.format(Resources.getString(R.string.get_free_trial_hint),
                                DateUtils.getDaysFromISO8601(monthlySKUDetails!!.third.freeTrialPeriod),
                                monthlySKUDetails!!.second.getPlanPriceText(monthlySKUDetails!!.third.price)
                        )
                        subscribeButton.text = Resources.getString(R.string.start_free_trial_text)
                    }

                    termsOfServiceTextViewClickedListener(fragment)
                    privacyPolicyTextViewClickedListener(fragment)
                    setSubscriptionButtonClickedListener(fragment, coroutineScope)
                } catch (ex: Exception) {
                    Logger.error(ex)

                    CrashlyticsManager.logException(ex)

                    fragment.context?.let { DialogManager.show(it, R.string.general_error_message) }
                } finally {
                    DialogManager.hideProgress()
                }
            }
        }

        // Only ADD_PLACE gets an extra listener on its animation.
        if (premiumFeature == PremiumFeature.ADD_PLACE)
            _binding.featureAnimationView.addAnimationListener(premiumFeature, activity)
    }

    private fun termsOfServiceTextViewClickedListener(fragment: BaseFragment) {
        _binding.termsOfServiceTextView.setOnClick { fragment.showWebScreen(app.termOfServicesUrl) }
    }

    private fun privacyPolicyTextViewClickedListener(fragment: BaseFragment) {
        _binding.privacyPolicyTextView.setOnClick { fragment.showWebScreen(app.privacyPolicyUrl) }
    }

    /**
     * Expects monthlySKUDetails to be loaded and currentCircle to be set; initView calls this only
     * after loading succeeds.
     */
    fun setSubscriptionButtonClickedListener(fragment: BaseFragment, coroutineScope: CoroutineScope) {
        _binding.subscribeButton.setOnClick {
            // no internet, don't subscribe
            if (DialogManager.showNoInternetConnection(fragment.requireContext())) return@setOnClick

            // A missing circle is only reported to Crashlytics; the user sees nothing, and no
            // coroutine is started.
            if (currentCircle == null) {
                CrashlyticsManager.logException(Exception("currentSelectedCircle is null when start purchasing!"))
                return@setOnClick
            }
            coroutineScope.launch {
                try {
                    _binding.featureAnimationView.setPauseAnimation()
                    DialogManager.showProgress(fragment.requireContext(), R.string.purchasing)

                    CrashlyticsManager.log("Purchase premium subscription started, userId:${currentUser?.id}")
                    FirebaseAppEventsManager.AppEvent.logSubscriptionsPurchaseStartPopupShowed()

                    // The local monthlySKUDetails shadows the property and holds only the
                    // SkuDetails part of the triple.
                    val monthlySKUDetailsTriple = monthlySKUDetails ?: return@launch
                    val monthlySKUDetails = monthlySKUDetailsTriple.third ?: return@launch

                    val circle = currentCircle ?: return@launch
                    val (subscriptionPurchasingState, purchase) = SubscriptionManager.handlePurchaseSubscriptionProcess(monthlySKUDetails, null, circle)

                    // SUCCESSED re-reads the circle's Google subscription for the current user.
                    // FAILED hides progress and throws, so the catch shows the purchase error
                    // dialog. Any other state counts as a cancel: it is logged, progress is
                    // hidden, the animation resumes, and no dialog is shown.
                    val currentPremiumSubscription = when (subscriptionPurchasingState) {
                        SubscriptionManager.SubscriptionPurchasingState.SUCCESSED -> {
                            CrashlyticsManager.log("Purchase premium subscription is successful")
                            currentCircle?.getGooglePremiumSubscriptionBy(currentUser!!.id)
                        }
                        SubscriptionManager.SubscriptionPurchasingState.FAILED -> {
                            CrashlyticsManager.log("Purchase premium subscription failed")
                            DialogManager.hideProgress()
                            throw Exception()
                        }
                        else -> {
                            FirebaseAppEventsManager.AppEvent.logSubscribeCanceled()
                            CrashlyticsManager.log("Purchase premium subscription canceled")
                            Logger.warning("Subscription process cancelled!")
                            DialogManager.hideProgress()
                            _binding.featureAnimationView.setResumeAnimation()
                            return@launch
                        }
                    }

                    // Rebuilds the circle's cache entry from the new subscription, replacing what
                    // initView stored for that circle.
                    val availableSKUDetails = SubscriptionManager.getAvailableSKUDetails(currentPremiumSubscription)
                    val expensivePriceInDay = SubscriptionManager.getExpensivePriceInDay()
                    SubscriptionManager.availableSKUDetailsForAllCircle[currentCircle!!.id] = Pair(availableSKUDetails, expensivePriceInDay)

                    // Navigation to the home screen happens only when the user presses OK on the
                    // success dialog.
                    val context = this@OneFeatureSubscribeView.context ?: return@launch
                    DialogManager.show(context, null, R.string.purchasing_successfully_message, R.string.ok, {
                        it.dismiss()
                        fragment.findNavController().navigate(R.id.homeScreen)
                    })

                    (app as CoroutineScope).launch {
                        try {
                            SubscriptionManager.isUsedFreeTrial = NativeStoreManager.isUsedFreeTrial()
                        } catch (ex: Exception) {
                            Logger.error(ex)
                        }
                    }

                    NotificationsManager.cancelNotification(9)

                    DialogManager.hideProgress()

                    // Reads the property, not the local shadow, for the product's SKU. The
                    // duration is always the fixed text "one_plan", and the feature is null if no
                    // feature was stored.
                    this@OneFeatureSubscribeView.monthlySKUDetails?.third?.sku?.let {
                        val duration = "ONE_PLAN".lowercase()
                        val feature = premiumFeature?.name?.lowercase()
                        FirebaseAppEventsManager.AppEvent.logSubscribeSuccessful(it, duration, feature)
                    }
                } catch (ex: Exception) {
                    Logger.error(ex)

                    CrashlyticsManager.logException(Exception("Error when subscribing!", ex))

                    DialogManager.hideProgress()
                    val context = fragment.context ?: return@launch
                    DialogManager.show(context, R.string.purchase_subscription_error_title, R.string.general_error_message,
                            R.string.close)
                }
            }
        }
    }

    /**
     * Scales up to 1.03 over 600 ms, then down to 0.97 over 600 ms; each end starts the next step,
     * so it loops in 1.2 s cycles with no stop coded here.
     */
    private fun View.animateSubscriptionButton(): Unit =
            Animations.objectScale(this, 1.03f, 1.03f, 600, delay = 0, onAnimationEnd = {
                Animations.objectScale(this, 0.97f, 0.97f, 600, onAnimationEnd = { animateSubscriptionButton() })
            })
}
