/*
 * Shows a subscription screen with a feature carousel, a list of plan cards built from store sku
 * details, and either a purchase section or a summary of the active subscription. onCreateView
 * inflates the layout once, and initializeView then launches main-thread coroutines under a shared
 * job. Those coroutines pick the visible section, build one SubscriptionTypeView per sku triple
 * (sorted most expensive first and indexed by duration in subscriptionButtonsViewsMap), preselect
 * the ONE_YEAR plan, and fill in prices and discount badges. Tapping a card sets
 * selectedSkuDetails, and the subscribe button hands that plan, plus the sku of any current
 * premium plan, to startPurchase. A LiveData of subscriptions rebuilds the cards on each emission,
 * and onDestroy cancels every coroutine at once.
 */
package net.obvolio.familyquest.view.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.SubscriptionManager.SubscriptionPurchasingState
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Subscription
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.enums.PremiumFeature
import net.obvolio.familyquest.app.enums.SubscriptionDuration
import net.obvolio.familyquest.app.enums.SubscriptionScreenType
import net.obvolio.familyquest.app.enums.SubscriptionType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager.AppEvent
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager.UserProperty
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentSubscriptionBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.invisible
import net.obvolio.familyquest.extension.onReachedBottom
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.service.store.NativeStoreManager
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.view.adapter.SecondSubscriptionFeaturePagerAdapter
import net.obvolio.familyquest.view.customview.SubscriptionTypeView
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager
import java.util.HashMap
import java.util.Locale
import kotlin.coroutines.CoroutineContext

/**
 * Acting as its own CoroutineScope makes every bare launch in this class a child of job. As an
 * OnBackPressedListener, the fragment lets the host ask whether it consumes the back press.
 */
class SubscriptionFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    private var _binding: FragmentSubscriptionBinding? = null
    /**
     * Throws NullPointerException whenever _binding is null, which is before the first
     * onCreateView and after onDestroy.
     */
    internal val binding get() = _binding!!
    /**
     * Parent of all coroutines started here. Cancelling it in onDestroy stops any that are still
     * suspended.
     */
    private val job = Job()
    private var secondSubscriptionFeaturePagerAdapter: SecondSubscriptionFeaturePagerAdapter? = null
    /**
     * Working copy of the offered plans, cleared and refilled on every rebuild and sorted by
     * price, highest first. getDiscounts iterates it, so it must be filled before discounts are
     * computed.
     */
    private val availableSkuDetails: MutableList<Triple<SubscriptionType, SubscriptionDuration, SkuDetails>> = mutableListOf()
    /**
     * One card per duration. If two triples share a duration, both cards are added to
     * planParentView, but the map keeps only the later one.
     */
    private var subscriptionButtonsViewsMap: HashMap<SubscriptionDuration, SubscriptionTypeView> = HashMap()
    /**
     * The plan the subscribe button buys. A rebuild sets it to the ONE_YEAR triple, a card tap
     * sets it to that card's tag, and a premium circle sets it to the current plan's triple. It
     * stays null until the first successful rebuild.
     */
    internal var selectedSkuDetails: Triple<SubscriptionType, SubscriptionDuration, SkuDetails>? = null
    /**
     * Read once when the fragment is constructed. startPurchase re-reads it if it is still null.
     */
    internal var currentSelectedCircle: Circle? = getCurrentCircle()
    private var userConfig: UserConfig? = null
    internal var userPressedOnSubscriptionButtonWithOutSubscribed = false
    /**
     * Set by the change link and cleared at the start of every startPurchase call.
     */
    internal var isChangeButtonClicked = false
    /**
     * Active subscription of the circle as loaded from the database, refreshed by
     * updateViewByProductDuration. When it is null, back closes the app (see onBackPressed) and
     * the subscribe button buys without replacing an old sku.
     */
    internal var currentSubscription: Subscription? = null
    private lateinit var subscriptionLiveData: LiveData<List<Subscription>>
    /**
     * Last duration passed to onPlanSelected. It defaults to ONE_YEAR to match the plan
     * preselected during a rebuild.
     */
    private var subscriptionDurationSelected: SubscriptionDuration = SubscriptionDuration.ONE_YEAR
    /**
     * When true, lifecycle callbacks, card styling and switchToOffersScreen use the offer colour
     * scheme instead of the normal one.
     */
    private var isOfferScreen = false
    /**
     * When non-null, the per-circle cache is bypassed and sku details are requested with this
     * offset on every rebuild.
     */
    private var uidOffset: Int? = null

    companion object {}

    /**
     * Main dispatcher plus job, so code inside launch may touch views directly and is cancelled
     * with the fragment.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding survives view recreation. Only the first call inflates the layout and wires
        // views and listeners, so those steps run once per fragment instance.
        if (_binding == null) {
            _binding = FragmentSubscriptionBinding.inflate(layoutInflater)
            initializeView()
            initializeListeners()
        } else {
            (binding.root.parent as? ViewGroup)?.removeView(binding.root)
            binding.root.parent?.let { (it as? ViewGroup)?.endViewTransition(binding.root) }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Locale.ROOT keeps the lowercase event name the same on every device locale (for example,
        // a Turkish locale would otherwise change the letter I).
        SubscriptionScreenType.VARIANT_A.name.toLowerCase(Locale.ROOT).apply {
            AppEvent.logSubscriptionsScreenShowed(this)
        }
        // Runs on every view creation, so each recreation logs the screen again and bumps the view
        // counter again.
        launch {
            try {
                // The offline dialog only offers a way back. The counter update below still runs
                // whether or not the device is connected.
                if (!NetworkUtils.isConnectedToInternet()) {
                    DialogManager.show(
                        requireContext(),
                        titleResId = null,
                        contentResId = R.string.no_internet_connection,
                        positiveButtonTextResId = R.string.back,
                        positiveButtonAction = {
                            requireActivity().onBackPressed()
                        }
                    )
                }

                userConfig = UserManager.getUserConfigImmediately()
                // The stored count is incremented by one and reported as a string user property;
                // for example, 4 becomes 5, stored as 5 and logged as "5". A null config skips
                // both steps.
                userConfig?.let { userConfig ->
                    val subscriptionScreenCount = userConfig.subscriptionScreenViewCount + 1
                    UserManager.updateUserConfig(subscriptionScreenViewCount = subscriptionScreenCount)
                    UserProperty.logSubscriptionScreenViewCount(subscriptionScreenCount.toString())
                }
            } catch (exception: Exception) {
                Logger.error(exception)
            }
        }
    }

    /**
     * Sizes the header, then queues the coroutines that fill the screen. The view must already be
     * bound because every step reads binding.
     */
    private fun initializeView() {
        val screenSize = DisplayUtils.getRealScreenSize(requireActivity())

        binding.viewPagerParentView.apply {

            val layoutParams = this.layoutParams as RelativeLayout.LayoutParams
            // The carousel height is 55% of the real screen width, truncated; for example, a width
            // of 1080 px gives 594 px.
            layoutParams.height = (screenSize.width * 0.55).toInt()
            this.layoutParams = layoutParams
        }

        binding.titleParentView.apply {
            val layoutParams = this.layoutParams as RelativeLayout.LayoutParams
            // apply is inline, so this return leaves all of initializeView when there is no
            // activity, skipping every launch below and the button animation.
            layoutParams.topMargin = StatusBarManager.getStatusBarHeight(activity ?: return) + 6.dpToPixels().toInt()
            this.layoutParams = layoutParams
        }

        launch {
            try {
                // Only an explicit true shows the subscribed summary. A null circle or a false
                // result shows the purchase section.
                if (currentSelectedCircle?.isPremium() == true) {
                    binding.nonSubscribedParentView.hide()
                    binding.subscribedRelative.show()
                    binding.horizontalImagesListView.hide()
                    binding.subscribeButtonParentView.hide()
                } else {
                    binding.nonSubscribedParentView.show()
                    binding.subscribedRelative.hide()
                    binding.horizontalImagesListView.show()
                    binding.subscribeButtonParentView.show()
                }

                // Loaded before the child launches below can start, because the rebuild reselects
                // the current plan from currentSubscription.
                currentSelectedCircle?.let { currentSubscription = it.getActiveSubscriptionFromDatabase() }

                // Both strings take the current user's gender, which is null without a user. The
                // second sentence is wrapped in an underline tag and rendered with legacy HTML
                // mode.
                binding.helpTextView.text = HtmlCompat.fromHtml(
                    Resources.getString(R.string.questions_help, getCurrentUser()?.gender) +
                            "<u>" + Resources.getString(R.string.questions_check_faq_here, getCurrentUser()?.gender) + "</u>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )

                // Child coroutines start only after this block suspends or finishes. The rebuild
                // and the view switch therefore run after the adapter setup below, not before it.
                launch { initializePurchaseSubscriptionViews() }
                launch { updateViewByProductDuration() }

                // Disabling clipping lets neighbouring carousel pages draw into the pager's
                // padding instead of being cut off.
                binding.viewpager.clipChildren = false
                binding.viewpager.clipToPadding = false

                // The carousel receives every PremiumFeature value in declaration order, together
                // with the config currently held by UserManager.
                secondSubscriptionFeaturePagerAdapter = SecondSubscriptionFeaturePagerAdapter(
                    screenSize = screenSize,
                    premiumFeatures = enumValues<PremiumFeature>().toMutableList(),
                    userConfig = UserManager.currentUserConfig, isOfferScreen = isOfferScreen
                )

                // The click listener is attached to the adapter before the adapter is given to the
                // pager, so clicks on the first pages are already handled.
                setOnFeatureItemSelectedListener()
                binding.viewpager.adapter = secondSubscriptionFeaturePagerAdapter
                addOnPagerChangeListener()
            } catch (exception: Exception) {
                Logger.error(exception)
            }
        }

        launch { }

        // Every emission of the subscriptions LiveData triggers a full rebuild of the plan cards.
        launch {
            try {
                subscriptionLiveData = SubscriptionManager.getSubscriptions()
                // The observer's lifecycle owner is the fragment rather than its view, so delivery
                // follows the fragment's started state and ends at its destruction.
                subscriptionLiveData.observe(this@SubscriptionFragment, { _ ->
                    launch { initializePurchaseSubscriptionViews() }
                })
            } catch (exception: Exception) {
                Logger.error(exception)
            }
        }

        // Starts the endless pulse. It runs independently of the coroutines queued above.
        animateSubscriptionButton(binding.subscribeButton)

        // Offer styling is applied last, so it overrides the colours set during initialization.
        if (isOfferScreen) {
            switchToOffersScreen()
        }
    }

    private fun initializeListeners() {
        binding.backButton.setOnClick { activity?.onBackPressed() }

        binding.subscriptionParentLayout.onReachedBottom { }

        setBackButtonClickedListener()
        helpTextViewClickedListener()
        termsOfServiceTextViewClickedListener()
        privacyPolicyTextViewClickedListener()

        // Does nothing without a current subscription. Otherwise it shows the purchase section
        // with the current plan preselected and its card disabled, so a different duration has to
        // be picked.
        binding.changeTextView.setOnClick {

            if (currentSubscription == null) return@setOnClick

            isChangeButtonClicked = true
            switchToNotSubscribedView(currentSubscription!!.productDuration)

        }

        binding.cancelSubscriptionTextView.setOnClick {
            try {
                showCancelSubscriptionDialog()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        // Logs the selected sku, refuses to buy the same duration again while premium, and
        // otherwise starts a purchase. A premium user's current sku is passed along so the store
        // can replace it; for example, moving from ONE_MONTH to ONE_YEAR calls
        // startPurchase(yearSku, monthSku).
        binding.subscribeButton.setOnClick {
            try {
                // Throws while no plan has been built, and the catch below then shows the general
                // error dialog.
                AppEvent.logSubscribeButtonClicked(selectedSkuDetails!!.third.sku)


                Logger.debug("DDDDD",currentSubscription?.productDuration.toString())

                // The same-duration check applies only to a premium subscription. A non-premium
                // one with the same duration goes through to a fresh purchase.
                if (currentSubscription?.isPremium == true) {

                    if (currentSubscription?.productDuration == selectedSkuDetails?.second) {
                        Toast.makeText(
                            app,
                            Resources.getString(R.string.already_subscribed_with_same_plan),
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClick
                    }
                }

                if (currentSubscription?.isPremium == true) {
                    startPurchase(selectedSkuDetails!!.third, currentSubscription?.sku)
                } else {

                    startPurchase(selectedSkuDetails!!.third, null)
                }

            } catch (e: Exception) {
                Logger.error(e)
                // With no context the click ends silently after logging, with no dialog.
                DialogManager.show(context ?: return@setOnClick, contentResId = R.string.general_error_message)
            }

        }


    }

    /**
     * Resumes the carousel auto-scroll. On the offer screen it also makes the status bar
     * transparent and overlaid; each activity check returns early if the fragment has lost its
     * activity.
     */
    override fun onResume() {
        super.onResume()
        binding.viewpager.resumeAutoScroll()
        if (isOfferScreen) {
            StatusBarManager.resetStatusBar(activity ?: return)
            StatusBarManager.changeStatusBarColor(activity ?: return, R.color.transparent)
            StatusBarManager.setStatusBarOverLay(activity ?: return)
        }

        launch { }
    }

    /**
     * Pauses the auto-scroll. On the offer screen it switches the status bar to gray icons while
     * keeping the overlay.
     */
    override fun onPause() {
        super.onPause()
        binding.viewpager.pauseAutoScroll()
        if (isOfferScreen) {
            StatusBarManager.resetStatusBar(activity ?: return)
            StatusBarManager.changeStatusBarColor(activity ?: return, R.color.transparent)
            StatusBarManager.setStatusBarGrayIconWithOverlay(activity ?: return)
        }
    }

    override fun onDestroy() {
        // Cancelling before clearing the binding means suspended coroutines are cancelled rather
        // than resumed to use the released binding.
        job.cancel()
        _binding = null
        super.onDestroy()
    }


    /**
     * Returning true tells the host the press is handled here. Returning false leaves normal back
     * handling to the host.
     */
    override fun onBackPressed(): Boolean {
        if (currentSubscription == null) {
            // Without any subscription, back closes this activity and the activities below it with
            // the same affinity, rather than returning to the previous screen.
            activity?.finishAffinity()
            return true
        }
        return false
    }

    /**
     * Rebuilds every plan card from fresh or cached sku details. It is called at start-up and on
     * each subscriptions emission, and returns early when there is no user or no details.
     */
    internal suspend fun initializePurchaseSubscriptionViews() {
        try {
            if (getCurrentUser() == null) return

            // The progress overlay is hidden only at the end of a rebuild that completes normally.
            binding.frameLayoutProgress.show()

            var availableSkuDetails: List<Triple<SubscriptionType, SubscriptionDuration, SkuDetails>>?
            var expensiveProductCountPerDay: Long
            // With no offset, the cache is looked up by circle id. Each entry pairs the sku list
            // with the most expensive per-day price, and the store is queried only when the circle
            // has no entry.
            if (uidOffset == null) {
                val detailsOfAllCircles = SubscriptionManager.availableSKUDetailsForAllCircle
                val detailsOfCurrentCircle = detailsOfAllCircles[currentSelectedCircle?.id]
                availableSkuDetails = detailsOfCurrentCircle?.first
                // If the circle has no cache entry, this fallback value is replaced again by the
                // store lookup below.
                expensiveProductCountPerDay = detailsOfCurrentCircle?.second ?: SubscriptionManager.getExpensivePriceInDay()
                // Nothing cached for this circle, so ask the store directly
                if (detailsOfCurrentCircle == null) {
                    // The store query receives this circle's Google premium subscription for the
                    // current user. That value is null when the circle is null.
                    val premiumSubscription = currentSelectedCircle?.getGooglePremiumSubscriptionBy(getCurrentUser()!!.id)
                    availableSkuDetails = SubscriptionManager.getAvailableSKUDetails(premiumSubscription)
                    expensiveProductCountPerDay = SubscriptionManager.getExpensivePriceInDay()
                }
            } else {
                // With an offset, the cache is never used and the store is always asked, passing
                // the offset along.
                val premiumSubscription = currentSelectedCircle?.getGooglePremiumSubscriptionBy(getCurrentUser()!!.id)
                availableSkuDetails = SubscriptionManager.getAvailableSKUDetails(premiumSubscription, uidOffset)
                expensiveProductCountPerDay = SubscriptionManager.getExpensivePriceInDay()
            }

            // A null or empty list aborts before the clear below, so cards from an earlier rebuild
            // stay on screen.
            if (availableSkuDetails.isNullOrEmpty()) {
                Logger.error("Can't initialize sku details")
                return
            }

            // The list, the map and the container are all cleared before refilling, so repeated
            // rebuilds never stack duplicate cards.
            this.availableSkuDetails.clear()
            subscriptionButtonsViewsMap.clear()
            binding.planParentView.removeAllViews()

            this.availableSkuDetails.addAll(availableSkuDetails)

            Logger.debug("availableSKUDetails$availableSkuDetails")
            // Most expensive first; for example, 29990000 micros for a year comes before 4990000
            // for a month. The size check only skips a trivial sort.
            if (this.availableSkuDetails.size > 1) this.availableSkuDetails.sortByDescending { it.third.priceAmountMicros }

            // A value cached in SubscriptionManager takes priority. The native store is asked only
            // when that value is null.
            val isUsedFreeTrial =
                SubscriptionManager.isUsedFreeTrial
                    ?: NativeStoreManager.isUsedFreeTrial()

            var isFirstPlan = true
            this.availableSkuDetails.forEach { detailsTriple ->
                context ?: return
                // Without a context this return leaves the whole rebuild, not just the current
                // item, because forEach is inline.
                val subscriptionTypeView = SubscriptionTypeView(context ?: return)
                subscriptionTypeView._binding.planTypeTextView.text = detailsTriple.second.planTypeText
                // The card keeps its whole triple as its tag, and setPlanViewClickedListener reads
                // it back when the card is tapped.
                subscriptionTypeView.tag = detailsTriple

                if (!isUsedFreeTrial) {
                    if (isFirstPlan) {
                        isFirstPlan = detailsTriple.third.freeTrialPeriod.isBlank()
                    }
                } else isFirstPlan = true

                setPlanViewClickedListener(subscriptionTypeView)

                binding.planParentView.addView(subscriptionTypeView)
                subscriptionButtonsViewsMap[detailsTriple.second] = subscriptionTypeView
                // Only a ONE_YEAR triple becomes the selection. If none is offered,
                // selectedSkuDetails keeps whatever value it had before.
                if (detailsTriple.second == SubscriptionDuration.ONE_YEAR) {
                    selectedSkuDetails = detailsTriple
                }
            }

            // When no ONE_YEAR card exists the view argument is null, so every card is styled as
            // unselected.
            onPlanSelected(subscriptionButtonsViewsMap[SubscriptionDuration.ONE_YEAR], SubscriptionDuration.ONE_YEAR)

            // Prices are looked up through the map, so a card dropped from the map on a duplicate
            // duration gets no price.
            this.availableSkuDetails.forEach {
                val subscriptionTypeView = subscriptionButtonsViewsMap[it.second]
                subscriptionTypeView?.let { typeView -> updatePriceView(typeView._binding.priceTextView, it.second, it.third) }
            }

            // Discounts compare each plan with the per-day price chosen above. Durations without a
            // card in the map are skipped.
            getDiscounts(expensiveProductCountPerDay).forEach { (productDuration, discount) ->
                val subscriptionTypeView = subscriptionButtonsViewsMap[productDuration]
                if (subscriptionTypeView != null) {
                    updateDiscount(subscriptionTypeView, discount, productDuration)
                    Logger.debug("DDDD", "discount for $productDuration=$discount")
                }

            }

            // Re-reads the subscription from the database right before the premium check below
            // uses it.
            updateViewByProductDuration()

            // For a premium subscription the selection moves to the current plan. If that duration
            // is not offered, the selection becomes null and no card is highlighted.
            currentSubscription?.let { currentSubscription ->
                if (currentSubscription.isPremium) {
                    val selectedPlan = availableSkuDetails.find { it.second == currentSubscription.productDuration }
                    selectedSkuDetails = selectedPlan
                    val subscriptionTypeView = subscriptionButtonsViewsMap[currentSubscription.productDuration]
                    onPlanSelected(subscriptionTypeView, currentSubscription.productDuration)
                }
            }

            binding.frameLayoutProgress.hide()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Fills the main price line and the button label. It takes the trial period from the given
     * sku, but the price from selectedSkuDetails, which is the same sku in every call made from
     * onPlanSelected.
     */
    private suspend fun updateHintFreeTrialsText(skuDetails: SkuDetails) {
        try {
            val isUsedFreeTrial =
                SubscriptionManager.isUsedFreeTrial
                    ?: NativeStoreManager.isUsedFreeTrial()
            // The billing library reports the trial as an ISO 8601 period string, which is blank
            // when the plan has no trial.
            val freeTrialPeriodText = skuDetails.freeTrialPeriod
            // The trial wording appears only when the plan offers a trial and the user has not
            // used one. In every other case the plain subscribe wording and price are shown.
            if (freeTrialPeriodText.isNotBlank() && !isUsedFreeTrial) {
                val freeTrialDays = DateUtils.getDaysFromISO8601(freeTrialPeriodText)
                this@SubscriptionFragment.binding.priceTextView.text =
                    String.format(
                        Resources.getString(R.string.get_free_trial_hint),
                        freeTrialDays,
                        this@SubscriptionFragment.selectedSkuDetails!!.second.getPlanPriceText(this@SubscriptionFragment.selectedSkuDetails!!.third.price)
                    )
                this@SubscriptionFragment.binding.subscribeButton.text = Resources.getString(R.string.start_free_trial_text)
            } else {
                this@SubscriptionFragment.binding.subscribeButton.text = Resources.getString(R.string.subscribe)
                this@SubscriptionFragment.binding.priceTextView.text =
                    String.format(
                        Resources.getString(R.string.subscription_price),
                        this@SubscriptionFragment.selectedSkuDetails!!.second.getPlanPriceText(this@SubscriptionFragment.selectedSkuDetails!!.third.price)
                    )
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Shows the card's price combined with its duration text.
     */
    private fun updatePriceView(priceTextView: TextView, subscriptionDuration: SubscriptionDuration, skuDetails: SkuDetails) {
        try {
            priceTextView.show()
            priceTextView.text = subscriptionDuration.getProductDurationWithPriceText(skuDetails.price)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Shows the store's formatted price string exactly as given, without any duration text.
     */
    private fun updateSubscribedPriceView(priceTextView: TextView, subscriptionDuration: SubscriptionDuration, skuDetails: SkuDetails) {
        try {
            priceTextView.show()
            priceTextView.text = skuDetails.price
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * The tag is typed Any and generic arguments are erased at runtime, so casting it to a Triple
     * needs the unchecked-cast suppression.
     */
    @Suppress("UNCHECKED_CAST")
    private fun setPlanViewClickedListener(planView: SubscriptionTypeView) {
        planView._binding.selectedPlanImageView.setOnClick {
            launch {
                // The plan view carries its sku details triple as tag
                selectedSkuDetails = planView.tag as? Triple<SubscriptionType, SubscriptionDuration, SkuDetails>
                // The selection is assigned before onPlanSelected runs, because the hint update it
                // queues reads selectedSkuDetails.
                onPlanSelected(planView, selectedSkuDetails!!.second)
            }
        }
    }

    /**
     * Highlights one card and records its duration. Callers must set selectedSkuDetails first,
     * because the queued hint update reads it after this method returns.
     */
    internal fun onPlanSelected(planView: SubscriptionTypeView? = null, subscriptionDuration: SubscriptionDuration) {
        // The text update is queued as a coroutine, while the card restyling below happens
        // immediately in this call.
        launch {
            try {
                updateHintFreeTrialsText(selectedSkuDetails?.third!!)

            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        try {
            // Cards are matched by instance. A null planView, or a card missing from the map,
            // leaves every card unselected.
            subscriptionButtonsViewsMap.values.forEach {
                if (planView == it) {
                    updateSubscriptionTypeView(it, true)
                } else {
                    updateSubscriptionTypeView(it, false)
                }
            }
            // Recorded only when the restyling above finished without an exception.
            subscriptionDurationSelected = subscriptionDuration
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Runs one store purchase for skuDetails. A non-null oldSku marks the purchase as a
     * replacement of that existing subscription.
     */
    private fun startPurchase(skuDetails: SkuDetails, oldSku: String?) {

        // Cleared before the network check, so even an offline attempt resets the change-link
        // flag.
        isChangeButtonClicked = false

        // Stops here when DialogManager reports there is no connection. Without an activity it
        // stops silently.
        if (DialogManager.showNoInternetConnection(activity ?: return)) {
            return
        }

        activity?.let {
            launch {
                try {
                    // A purchase needs a circle to link to, so the user and circle are initialized
                    // and the circle is re-read first.
                    if (currentSelectedCircle == null) {
                        UserManager.initializeCurrentUserAndCircle()
                        currentSelectedCircle = getCurrentCircle()
                    }
                    DialogManager.showProgress(it, R.string.purchasing)

                    // The purchase being replaced is matched by the first sku of each native store
                    // subscription. If none matches, progress is hidden, the case is logged, and
                    // the flow ends with no dialog.
                    val oldPurchase = if (oldSku != null) {
                        val oldPurchase =
                            NativeStoreManager.getSubscriptions().firstOrNull { purchase -> purchase.skus.first() == oldSku }

                        if (oldPurchase == null) {
                            DialogManager.hideProgress()
                            CrashlyticsManager.logException(
                                Exception("Can't get old purchase when upgrade/downgrade a subscription for sku $oldSku")
                            )
                            return@launch
                        }
                        oldPurchase
                    } else null

                    CrashlyticsManager.log("Purchase premium subscription started, userId:${getCurrentUser()?.id}")
                    AppEvent.logSubscriptionsPurchaseStartPopupShowed()
                    val purchaseStatusPair = SubscriptionManager.handlePurchaseSubscriptionProcess(
                        skuDetails = skuDetails,
                        oldPurchase = oldPurchase,
                        circleToLinkPurchaseTo = currentSelectedCircle
                    )

                    // Any state other than success or failure is treated as cancelled: the view is
                    // refreshed, cancelPurchase runs, and the flow ends without a dialog.
                    when (purchaseStatusPair.first) {
                        // On success, the view is refreshed first so currentSubscription is
                        // current before the card clickability below is set.
                        SubscriptionPurchasingState.SUCCESSED -> {
                            userPressedOnSubscriptionButtonWithOutSubscribed = false
                            CrashlyticsManager.log("Purchase premium subscription is successful")
                            AppEvent.logSubscribeSuccessful(skuDetails.sku, SubscriptionScreenType.VARIANT_A.name.toLowerCase(Locale.ROOT))
                            updateViewByProductDuration()
                        }
                        SubscriptionPurchasingState.FAILED -> {
                            // purchase failed
                            userPressedOnSubscriptionButtonWithOutSubscribed = false
                            AppEvent.logSubscribeFailed(skuDetails.sku)
                            CrashlyticsManager.log("Purchase premium subscription failed")
                            DialogManager.hideProgress()
                            // Throwing moves control to the catch block, which shows the purchase
                            // error dialog.
                            throw Exception()
                        }
                        else -> {
                            launch { updateViewByProductDuration() }
                            cancelPurchase(this@SubscriptionFragment)
                            return@launch
                        }
                    }

                    // Confirming the success dialog triggers a back press. Without a context the
                    // remaining steps, including hiding the progress dialog, are skipped.
                    DialogManager.show(
                        context ?: return@launch,
                        titleResId = null,
                        contentResId = R.string.purchasing_successfully_message,
                        positiveButtonTextResId = R.string._continue,
                        positiveButtonAction = {
                            activity?.onBackPressed()
                        }
                    )
                    // Every card except the one for the newly active duration becomes clickable
                    // again.
                    subscriptionButtonsViewsMap.forEach { (productDuration, subscriptionTypeView) ->
                        subscriptionTypeView.isClickable = productDuration != currentSubscription?.productDuration
                    }
                    app.launch { }
                    NotificationsManager.cancelNotification(9)
                    DialogManager.hideProgress()

                } catch (exception: Exception) {
                    // Every failure, including the deliberate one above, is logged, recorded with
                    // its cause, and shown with the error dialog on the activity captured when the
                    // purchase began.
                    Logger.error(exception)
                    CrashlyticsManager.logException(Exception("Error when subscribing!", exception))
                    DialogManager.hideProgress()
                    DialogManager.show(
                        context = it,
                        titleResId = R.string.purchase_subscription_error_title,
                        contentResId = R.string.general_error_message,
                        positiveButtonTextResId = R.string.close
                    )
                }
            }
        }
    }

    private fun helpTextViewClickedListener() {
        binding.helpTextView.setOnClick {

            AppEvent.logFAQsButtonClicked("from_subscription_screen")
            // The FAQ event is logged with a fixed source label before the page opens.
            showWebScreen(app.faqPageUrl)
        }
    }

    private fun termsOfServiceTextViewClickedListener() {
        binding.termsOfServiceTextView.setOnClick { showWebScreen(app.termOfServicesUrl) }
    }

    private fun privacyPolicyTextViewClickedListener() {
        binding.privacyPolicyTextView.setOnClick { showWebScreen(app.privacyPolicyUrl) }
    }

    /**
     * Shows the subscribed summary with the plan's price and duration. The change link is visible
     * only to the user who owns the subscription.
     */
    private fun switchToSubscribedView() {
        launch {
            try {
                binding.subscribedRelative.show()
                binding.horizontalImagesListView.hide()
                binding.subscribeButtonParentView.hide()


                // Price and duration are filled in only when the subscription can supply its sku
                // details. Otherwise the earlier text stays.
                currentSubscription?.getSkuDetails()?.let { skuDetails ->
                    currentSubscription?.let {
                        updateSubscribedPriceView(binding.subscribedPriceTextView, it.productDuration, skuDetails)
                        binding.productDurationTextView.text = currentSubscription?.productDuration?.planTypeText
                    }
                }

                // A subscription bought by another member hides the change link, so only its buyer
                // can change plans.
                if (currentSubscription?.userId != getCurrentUser()?.id) {
                    binding.changeTextView.hide()
                } else {
                    binding.changeTextView.show()

                    // Without a purchase token the coroutine stops before the store and config
                    // lookups.
                    val purchaseToken = currentSubscription?.purchaseToken ?: return@launch
                    val purchase = SubscriptionManager.getPurchaseBy(purchaseToken)

                    val userConfig = UserManager.getUserConfigImmediately()
                    val cancelledSubscriptionIds = userConfig.locallyCancelledSubscriptionsIds
                    val isCancelled =
                        currentSubscription != null && purchase?.isAutoRenewing == true && cancelledSubscriptionIds?.contains(currentSubscription!!.id) == true
                }
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }
        }
    }

    /**
     * Shows the purchase section. When a duration is given, that card is preselected and its
     * checkbox and selector are disabled so the current plan cannot be picked again.
     */
    private fun switchToNotSubscribedView(premiumSubscriptionDuration: SubscriptionDuration? = null) {
        // Without a circle, neither the card state nor the section visibility changes.
        if (currentSelectedCircle == null) return

        try {

            premiumSubscriptionDuration?.let {
                onPlanSelected(subscriptionButtonsViewsMap[premiumSubscriptionDuration], premiumSubscriptionDuration)
                subscriptionButtonsViewsMap[premiumSubscriptionDuration]?._binding?.checkBoxView?.isEnabled = false
                subscriptionButtonsViewsMap[premiumSubscriptionDuration]?._binding?.checkBoxView?.isClickable = false
                subscriptionButtonsViewsMap[premiumSubscriptionDuration]?._binding?.selectedPlanImageView?.isEnabled = false
                subscriptionButtonsViewsMap[premiumSubscriptionDuration]?._binding?.selectedPlanImageView?.isClickable = false

            }

            // The subscribed summary is hidden and all purchase views are shown, whichever section
            // was visible before.
            binding.apply {
                subscribedRelative.hide()
                horizontalImagesListView.show()
                subscribeButtonParentView.show()
                nonSubscribedParentView.show()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Reloads the circle's active subscription and picks the section to show. The subscribed
     * summary needs both a subscription and a premium circle.
     */
    internal suspend fun updateViewByProductDuration() {
        currentSubscription = currentSelectedCircle?.getActiveSubscriptionFromDatabase()
        if (currentSubscription == null) {
            switchToNotSubscribedView()
        } else {
            // A subscription on a circle that is not premium still gets the purchase section.
            if (currentSelectedCircle?.isPremium() == true) {
                switchToSubscribedView()
            } else {
                switchToNotSubscribedView()
            }
        }
    }

    /**
     * Compares each plan's price with its duration priced at the per-day rate passed in. The
     * result is meaningful only when that rate uses the same unit as priceAmountMicros.
     */
    private fun getDiscounts(expensivePrice: Long): HashMap<SubscriptionDuration, Int> {
        val discountMap = HashMap<SubscriptionDuration, Int>()
        availableSkuDetails.forEach {
            // Full price is the day count times the per-day rate; for example, 365 days at 100000
            // gives 36500000.
            val priceWithOutDiscount = it.second.daysCount * expensivePrice
            val priceShouldBeBaseOnDuration = it.third.priceAmountMicros
            Logger.debug("DDD", "priceWithOutDiscount:$priceWithOutDiscount, priceWithDiscount: $priceShouldBeBaseOnDuration")
            // Truncated toward zero. For example, 25550000 against 36500000 gives 100 − 70 = 30. A
            // dearer plan gives a negative value, and a zero rate gives a non-finite ratio whose
            // conversion falls below the badge threshold.
            val discount =
                (100.0 - priceShouldBeBaseOnDuration.toDouble() / priceWithOutDiscount * 100.0).toInt()
            discountMap[it.second] = discount
            Logger.debug("DDD", "disCount:$discount")
        }

        return discountMap
    }

    private fun updateDiscount(subscriptionTypeView: SubscriptionTypeView, discount: Int, subscriptionDuration: SubscriptionDuration) {
        // Discounts under 5, including negative ones, hide the badge but keep its space, since
        // invisible still reserves layout room.
        if (discount < 5) {
            subscriptionTypeView._binding.discountLayout.invisible()
            return
        }
        // Rounded down to a multiple of 5; for example, 37 becomes 35 and 44 becomes 40.
        var actualDiscount = ((discount / 5) * 5).toInt()
        // ONE_YEAR badges are capped at 30 and ONE_MONTH badges at 10, while other durations are
        // shown uncapped; for example, a yearly 45 displays 30.
        if (subscriptionDuration == SubscriptionDuration.ONE_YEAR && actualDiscount > 30) {
            actualDiscount = 30
        } else if (subscriptionDuration == SubscriptionDuration.ONE_MONTH && actualDiscount > 10) {
            actualDiscount = 10
        }

        subscriptionTypeView._binding.discountLayout.show()

        // The number is formatted with a percent sign and inserted into the save text.
        subscriptionTypeView._binding.discountTextView.text = String.format(Resources.getString(R.string.save_x), "$actualDiscount%")
    }

    /**
     * Styles one card as selected or unselected, using either the offer colour scheme or the
     * normal one.
     */
    private fun updateSubscriptionTypeView(subscriptionTypeView: SubscriptionTypeView, isSelected: Boolean) {

        subscriptionTypeView._binding.planTypeTextView.setTextColor(Resources.getColor(R.color.black))

        // The offer scheme draws a selected card in white and an unselected card in dark gray.
        if (isOfferScreen) {
            if (isSelected) {
                subscriptionTypeView._binding.subscriptionTypeRoot.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.white))
                subscriptionTypeView._binding.discountLayout.background = Resources.getDrawableWithTint(R.drawable.shape_white_fill, R.color.light_green_color)
                subscriptionTypeView._binding.discountTextView.setTextColor(Resources.getColor(R.color.offer_text_color))
                subscriptionTypeView._binding.planTypeTextView.setTextColor(Resources.getColor(R.color.white))
                subscriptionTypeView._binding.priceTextView.setTextColor(Resources.getColor(R.color.white))
                subscriptionTypeView._binding.checkBoxView.isChecked = true
                subscriptionTypeView._binding.checkBoxView.buttonTintList = ColorStateList.valueOf(Resources.getColor(R.color.white))

            } else {
                subscriptionTypeView._binding.subscriptionTypeRoot.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.gray_dark1))
                subscriptionTypeView._binding.discountLayout.background = Resources.getDrawableWithTint(R.drawable.shape_black_border_2dp, R.color.gray_dark1)
                subscriptionTypeView._binding.discountTextView.setTextColor(Resources.getColor(R.color.gray_dark1))
                subscriptionTypeView._binding.planTypeTextView.setTextColor(Resources.getColor(R.color.gray_dark1))
                subscriptionTypeView._binding.priceTextView.setTextColor(Resources.getColor(R.color.gray_dark1))
                subscriptionTypeView._binding.priceTextView.setTextColor(Resources.getColor(R.color.gray_dark1))
                subscriptionTypeView._binding.checkBoxView.isChecked = false
                subscriptionTypeView._binding.checkBoxView.buttonTintList = ColorStateList.valueOf(Resources.getColor(R.color.gray_dark1))

            }
        } else if (isSelected) {
            // The normal scheme draws a selected card in the primary colour and an unselected card
            // in border gray.
            subscriptionTypeView._binding.subscriptionTypeRoot.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.colorPrimary))
            subscriptionTypeView._binding.discountLayout.background = Resources.getDrawableWithTint(R.drawable.shape_white_fill, R.color.light_green_color)
            subscriptionTypeView._binding.discountTextView.setTextColor(Resources.getColor(R.color.offer_text_color))
            subscriptionTypeView._binding.planTypeTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
            subscriptionTypeView._binding.priceTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
            subscriptionTypeView._binding.checkBoxView.isChecked = true
            subscriptionTypeView._binding.checkBoxView.buttonTintList = ColorStateList.valueOf(Resources.getColor(R.color.colorPrimary))

        } else {
            subscriptionTypeView._binding.subscriptionTypeRoot.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.border_gray_color))
            subscriptionTypeView._binding.discountLayout.background = Resources.getDrawableWithTint(R.drawable.shape_black_border_2dp, R.color.border_gray_color)
            subscriptionTypeView._binding.discountTextView.setTextColor(Resources.getColor(R.color.border_gray_color))
            subscriptionTypeView._binding.planTypeTextView.setTextColor(Resources.getColor(R.color.border_gray_color))
            subscriptionTypeView._binding.priceTextView.setTextColor(Resources.getColor(R.color.border_gray_color))
            subscriptionTypeView._binding.priceTextView.setTextColor(Resources.getColor(R.color.border_gray_color))
            subscriptionTypeView._binding.checkBoxView.isChecked = false
            subscriptionTypeView._binding.checkBoxView.buttonTintList = ColorStateList.valueOf(Resources.getColor(R.color.border_gray_color))
        }
    }

    /**
     * Asks the user to confirm before refreshing the subscription state. Nothing happens when the
     * fragment has no context.
     */
    private fun showCancelSubscriptionDialog() {
        context?.let {
            val gender = getCurrentUser()?.gender

            // Inside the button actions, it refers to the dialog being dismissed, not the outer
            // context, which is why the progress dialog reads the fragment's context again.
            DialogManager.show(
                context = it,
                titleResId = R.string.cancel_subscription,
                contentResId = R.string.cancel_subscription_message,
                gender = gender,
                positiveButtonTextResId = R.string.cancel_subscription,
                positiveButtonAction = {
                    it.dismiss()
                    DialogManager.showProgress(context ?: return@show, R.string.canceling)

                    launch {
                        // The confirm action only re-reads the subscription from the database and
                        // updates the sections while the progress dialog is shown.
                        updateViewByProductDuration()
                        DialogManager.hideProgress()
                    }
                },
                negativeButtonAction = {

                },
                negativeButtonTextResId = R.string.dismiss
            )
        }
    }


    private fun addOnPagerChangeListener() {
        binding.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // The indicator index is the page position minus one; for example, page 3
                // highlights indicator 2 and page 0 passes −1.
                binding.pageIndicatorView.setSelected(position - 1)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun setOnFeatureItemSelectedListener() {
        secondSubscriptionFeaturePagerAdapter?.setItemClickedListener(object : SecondSubscriptionFeaturePagerAdapter.ItemClickedListener {
            override fun onItemClicked(premiumFeature: PremiumFeature) {
                // Each of the six listed features opens its detail screen for that same feature.
                // Tapping any other feature does nothing.
                when (premiumFeature) {
                    PremiumFeature.TRAVEL_HISTORY -> {
                        FeatureDetailsFragment.openFeatureScreen(this@SubscriptionFragment, PremiumFeature.TRAVEL_HISTORY)
                    }
                    PremiumFeature.DRIVE_REPORT -> {
                        FeatureDetailsFragment.openFeatureScreen(this@SubscriptionFragment, PremiumFeature.DRIVE_REPORT)
                    }
                    PremiumFeature.ADD_PLACE -> {
                        FeatureDetailsFragment.openFeatureScreen(this@SubscriptionFragment, PremiumFeature.ADD_PLACE)
                    }
                    PremiumFeature.TASK_MANAGEMENT -> {
                        FeatureDetailsFragment.openFeatureScreen(this@SubscriptionFragment, PremiumFeature.TASK_MANAGEMENT)
                    }
                    PremiumFeature.QUEST_NOTIFICATION_HISTORY -> {
                        FeatureDetailsFragment.openFeatureScreen(this@SubscriptionFragment, PremiumFeature.QUEST_NOTIFICATION_HISTORY)
                    }
                    PremiumFeature.OVER_SPEEDING_NOTIFICATION -> {
                        FeatureDetailsFragment.openFeatureScreen(this@SubscriptionFragment, PremiumFeature.OVER_SPEEDING_NOTIFICATION)
                    }
                    else -> {
                    }

                }

            }
        })
    }

    /**
     * Grows the view slightly, then shrinks it back, with each animation's end callback starting
     * the next step, so the pulse repeats for as long as callbacks keep firing.
     */
    internal fun animateSubscriptionButton(view: View) {
        Animations.objectScale(view, 1.03f, 1.03f, 600, 0, onAnimationEnd = {
            // Scale back, then pulse again
            Animations.objectScale(view, 1f, 1f, 600, 0, onAnimationEnd = {
                animateSubscriptionButton(view)
            })
        })
    }

    /**
     * Recolours the header, legal links and description for the offer scheme, then picks the page
     * background from a remote config value.
     */
    private fun switchToOffersScreen() {
        binding.backButton.imageTintList = ColorStateList.valueOf(Resources.getColor(R.color.white))
        binding.titleTextView.setTextColor(Resources.getColor(R.color.white))
        binding.priceTextView.setTextColor(Resources.getColor(R.color.black))
        binding.privacyPolicyTextView.setTextColor(Resources.getColor(R.color.white))
        binding.andTextView.setTextColor(Resources.getColor(R.color.white))
        binding.termsOfServiceTextView.setTextColor(Resources.getColor(R.color.white))
        binding.subscriptionDescriptionTextView.setTextColor(Resources.getColor(R.color.white))
        binding.subscribeButtonParentView.setBackgroundResource(R.color.white)
        binding.horizontalImagesListView._binding.hintMembersTextView.setTextColor(Resources.getColor(R.color.white))


        // Only values 1, 2 and 3 change the background. Any other value keeps the layout's own
        // background.
        when (RemoteConfigManager.offersScreenUiVariationId) {
            1 -> {
                binding.subscriptionParentLayout.setBackgroundResource(R.color.black)
            }
            2 -> {
                binding.subscriptionParentLayout.setBackgroundResource(R.color.offer_screen_bg1)
            }
            3 -> {
                binding.subscriptionParentLayout.setBackgroundResource(R.color.offer_screen_bg2)
            }
        }

    }

    private fun setBackButtonClickedListener() {}
}
