/*
 * Shows a subscription purchase screen for the current circle. It lists the store's plans as
 * cards, works out discounts from a per-day reference price, starts or upgrades a purchase, and
 * can switch to a special-offer look. View setup runs in coroutines on the main thread that start
 * from onCreateView. Plan details are cached per circle in
 * SubscriptionManager.availableSKUDetailsForAllCircle. A mutex serializes every rebuild of the
 * plan cards. The active subscription, reloaded from the database, decides between the subscribed
 * view and the plan picker. A card click sets selectedSkuDetails, which the subscribe button then
 * reads.
 */
package net.obvolio.familyquest.view.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.OffersGroup
import net.obvolio.familyquest.app.data.database.entity.Subscription
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.enums.PremiumFeature
import net.obvolio.familyquest.app.enums.SubscriptionDuration
import net.obvolio.familyquest.app.enums.SubscriptionScreenType
import net.obvolio.familyquest.app.enums.SubscriptionType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.OfferManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentSubscriptionSecondBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.invisible
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.extension.onReachedBottom
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.service.store.NativeStoreManager
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.SecondSubscriptionFeaturePagerAdapter
import net.obvolio.familyquest.view.customview.SubscriptionCardView
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Acts as its own coroutine scope on the main dispatcher. It also takes back-press callbacks
 * through OnBackPressedListener.
 */
class SecondSubscriptionFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Kept across view recreation, so onCreateView can hand back the same inflated view instead of
     * inflating again.
     */
    private var _binding: FragmentSubscriptionSecondBinding? = null

    /**
     * Throws if read before the first onCreateView, because _binding is still null then.
     */
    internal val binding get() = _binding!!

    private var previousFragmentTag: String? = null

    private var userConfig: UserConfig? = null

    private var secondSubscriptionFeaturePagerAdapter: SecondSubscriptionFeaturePagerAdapter? = null

    private var screenSize: Size? = null

    internal var priceDay = 0.0f

    var currentSubscription: Subscription? = null

    var currentSelectedCircle: Circle? = null

    private var subscriptionLiveData: LiveData<List<Subscription>>? = null

    /**
     * Null means normal pricing. switchedToOfferScreen sets it from the targeted offer group. It
     * then forces a fresh SKU fetch with that offset and picks the discount caps in
     * updateDiscount.
     */
    private var uidOffset: Int? = null

    /**
     * Holds the KEY_MEDIUM argument read in onCreateView.
     */
    private var showingOfferScreenMedium: String? = null

    private var targetedSpecialOffersGroup: OffersGroup? = null

    var userPressedOnSubscriptionButtonWithOutSubscribed: Boolean = false

    var isChangeButtonClicked = false

    var isOfferScreen = false

    private val job = Job()

    /**
     * Holds the plans currently shown as cards, as (type, duration, store details), sorted by
     * ascending daysCount. getDiscounts reads this list, so it must be filled before discounts are
     * computed.
     */
    private val availableSkuDetails = mutableListOf<Triple<SubscriptionType, SubscriptionDuration, SkuDetails>>()

    /**
     * Maps one card to each duration. If two SKUs share a duration, the later card replaces the
     * earlier one here, but both stay in planParentView.
     */
    var subscriptionButtonsViewsMap = hashMapOf<SubscriptionDuration, SubscriptionCardView>()

    private var subscriptionDurationSelected: SubscriptionDuration = SubscriptionDuration.ONE_YEAR

    /**
     * Set only by a plan card click, from the triple stored in the card's tag. The subscribe
     * button does nothing while it is null.
     */
    var selectedSkuDetails: Triple<SubscriptionType, SubscriptionDuration, SkuDetails>? = null

    /**
     * Serializes initializePurchaseSubscriptionViews. It can be started from onCreateView, the
     * LiveData observer, the cancel flow and the offer switch at once. Without the lock, two runs
     * could interleave their clearing and adding of cards.
     */
    private val initPurchaseMutex = Mutex()

    /**
     * Everything launched here runs on the main thread, so UI calls after each suspension point
     * need no thread switch.
     */
    override val coroutineContext
        get() = Dispatchers.Main + job


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the first creation inflates the view and starts the data loading. Later calls reuse
        // the retained view. They detach it from its old parent first, because Android refuses to
        // add a view that already has a parent.
        if (_binding == null) {
            _binding = FragmentSubscriptionSecondBinding.inflate(layoutInflater)
            // All setup runs in one main-thread coroutine, so the suspend calls below can run in
            // sequence without blocking.
            launch {
                try {
                    arguments?.let {
                        showingOfferScreenMedium = it.getString(KEY_MEDIUM)
                    }
                    // Without a current circle the screen has nothing to price, so the app
                    // restarts and the setup stops.
                    val circle = currentCircle
                    if (circle == null) {
                        restartApp(requireActivity())
                        return@launch
                    }
                    currentSelectedCircle = currentCircle!!
                    // A failed analytics call is only logged, so the screen setup still goes
                    // ahead.
                    try {
                        FirebaseAppEventsManager.AppEvent.logSubscriptionsScreenShowed(
                            SubscriptionScreenType.VARIANT_B.name.lowercase()
                        )
                    } catch (e: java.lang.Exception) {
                        Logger.error(e)
                    }

                    // Order matters. initializeView sets screenSize and the pager before the
                    // listeners are wired. The plan cards built next size themselves from
                    // screenSize.
                    initializeView()
                    initializeListeners()
                    try {
                        initializePurchaseSubscriptionViews()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        } else {
            (binding.root.parent as? ViewGroup)?.removeView(binding.root)
            (binding.root.parent as? ViewGroup)?.endViewTransition(binding.root)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launch {
            try {
                // With no network, the dialog offers a way back, but the setup below still runs.
                if (!NetworkUtils.isNetworkAvailable()) {
                    DialogManager.show(
                        context = requireContext(),
                        titleResId = null,
                        contentResId = R.string.no_internet_connection,
                        positiveButtonTextResId = R.string.back,
                        positiveButtonAction = {
                            onBackPressed()
                        }
                    )
                }
                // Increments the stored count of subscription screen views and reports the new
                // value as a user property. Example: a stored count of 4 is saved and logged as 5.
                userConfig = UserManager.getUserConfigImmediately()
                userConfig?.let {
                    val newSubscriptionScreenViewCount = it.subscriptionScreenViewCount + 1
                    UserManager.updateUserConfig(subscriptionScreenViewCount = newSubscriptionScreenViewCount)
                    FirebaseAppEventsManager.UserProperty.logSubscriptionScreenViewCount(newSubscriptionScreenViewCount.toString())
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Sizes the layout to the real screen, sets up the feature pager and starts the background
     * loads. Those loads are the member images, the offers, the subscription LiveData and the
     * active subscription.
     */
    private fun initializeView() {
        // Pushes the title below the status bar plus 6 dp. If the activity is gone, the return
        // leaves initializeView entirely.
        binding.titleParentView.layoutParams = (binding.titleParentView.layoutParams as RelativeLayout.LayoutParams).apply {
            topMargin = StatusBarManager.getStatusBarHeight(activity ?: return) + 6.dpToPixels().toInt()
        }
        requireActivity().run {
            screenSize = DisplayUtils.getRealScreenSize(this)
        }
        // Shrinks the price text on shorter screens: 16 dip for heights between 800 and 900 dp, 15
        // below 800 down to 700, and 13 under 700. Heights of 900 dp or more keep the size from
        // the layout.
        screenSize?.let { size ->
            if (size.height < 900.dpToPixels() && size.height > 800.dpToPixels())
                binding.priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            else if (size.height < 800.dpToPixels() && size.height >= 700.dpToPixels())
                binding.priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            else if (size.height < 700.dpToPixels())
                binding.priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        }

        // Side margins are 1.87% of the screen width. Example: a 1080 px wide screen gives 20 px
        // on each side.
        binding.planParentView.layoutParams = (binding.planParentView.layoutParams as RelativeLayout.LayoutParams).apply {
            screenSize?.apply {
                marginStart = (width * 0.0187).toInt()
                marginEnd = (width * 0.0187).toInt()
            }
        }

        // The pager height is 60% of the screen width, so a 1080 px wide screen gives a 648 px
        // tall pager.
        binding.viewPagerParentView.layoutParams = (binding.viewPagerParentView.layoutParams as RelativeLayout.LayoutParams).apply {
            screenSize?.let {
                height = (it.width * 0.6).toInt()
            }
        }

        // Turning off clipping lets neighbouring feature pages show at the edges of the pager.
        binding.viewpager.clipChildren = false
        binding.viewpager.clipToPadding = false
        // Without a screen size, the adapter and everything after it are skipped. That includes
        // the help text, the subscription observer and the offers look.
        val size = screenSize ?: return
        secondSubscriptionFeaturePagerAdapter = SecondSubscriptionFeaturePagerAdapter(
            size, PremiumFeature.values().toMutableList(), UserManager.currentUserConfig, isOfferScreen
        )
        setOnFeatureItemSelectedListener()
        binding.viewpager.adapter = secondSubscriptionFeaturePagerAdapter
        addOnPagerChangeListener()
        launch {
            try {
                // currentSelectedCircle was set in onCreateView before initializeView was called,
                // so the non-null assertion holds on that path.
                binding.horizontalImagesListView.initView(
                    requireActivity(),
                    currentSelectedCircle!!
                )
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        launch {
            try {
                // The result is not used here. The call only loads the offers ahead of time.
                OfferManager.getOffers()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        // Joins the two localized strings as HTML so the FAQ part shows underlined. Both strings
        // take the user's gender for the right wording.
        binding.helpTextView.text = HtmlCompat.fromHtml(
            Resources.getString(
                R.string.questions_help, currentUser?.gender
            ) + "<u>" +
                    Resources.getString(
                        R.string.questions_check_faq_here, currentUser?.gender
                    ) + "</u>",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        launch {
            try {
                // Each emission of the subscription list reloads the active subscription and
                // rebuilds the cards. The mutex inside initializePurchaseSubscriptionViews keeps
                // those rebuilds from overlapping.
                subscriptionLiveData = SubscriptionManager.getSubscriptions()
                subscriptionLiveData!!.observe(this@SecondSubscriptionFragment, { subscriptions ->
                    launch {
                        updateViewByProductDuration()
                        initializePurchaseSubscriptionViews()
                    }
                })
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        launch {
            try {
                currentSelectedCircle?.let {
                    // Gives the change button a subscription to act on even before the first
                    // LiveData emission.
                    currentSubscription = it.getActiveSubscriptionFromDatabase()
                }
            } catch (e: Exception) {
                Logger.error(e)

            }
        }

        // isOfferScreen is public and false by default, so the offer colours only apply if it was
        // set to true before this point.
        if (isOfferScreen)
            switchToOffersScreen()
    }

    private fun initializeListeners() {
        setBackButtonClickedListener()
        helpTextViewClickedListener()
        termsOfServiceTextViewClickedListener()
        privacyPolicyTextViewClickedListener()

        // Lets a subscriber pick a different plan. It selects the card of the current plan, then
        // shows the picker with that card disabled, so only another duration can be chosen.
        binding.changeTextView.setOnClick {
            currentSubscription ?: return@setOnClick
            isChangeButtonClicked = true
            subscriptionButtonsViewsMap[currentSubscription!!.productDuration]?._binding?.subscriptionCardParentView?.performClick()
            switchToNotSubscribedView(currentSubscription!!.productDuration)
        }

        // Scroll-to-bottom is reported only on the normal screen, never on the offer screen.
        binding.subscriptionParentLayout.onReachedBottom {
            if (!isOfferScreen)
                FirebaseAppEventsManager.AppEvent.logSubscriptionsScreenScrolled()
        }
        // Three cases: a premium subscriber who picks the same duration gets a toast. A premium
        // subscriber who picks another duration starts a purchase that passes the old SKU for
        // replacement. Anyone else starts a fresh purchase with no old SKU.
        binding.subscribeButton.setOnClick {
            selectedSkuDetails ?: return@setOnClick
            try {
                FirebaseAppEventsManager.AppEvent.logSubscribeButtonClicked(selectedSkuDetails!!.third.sku)
                Logger.debug("DDDDD", currentSubscription?.productDuration.toString())
                if (currentSubscription?.isPremium == true) {
                    if (currentSubscription?.productDuration == selectedSkuDetails?.second) {
                        Toast.makeText(
                            app,
                            Resources.getString(R.string.already_subscribed_with_same_plan),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        startPurchase(selectedSkuDetails!!.third, currentSubscription?.sku)
                    }
                } else {
                    startPurchase(selectedSkuDetails!!.third, null)
                }
            } catch (e: java.lang.Exception) {
                // Any failure while starting the purchase is logged and shown as a general error
                // dialog, if the fragment still has a context.
                Logger.error(e)
                context?.let {
                    DialogManager.show(it, R.string.general_error_message)
                }
            }
        }
        binding.cancelSubscriptionTextView.setOnClick {
            try {
                showCancelSubscriptionDialog()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        binding.closeImageView.setOnClick {
            activity?.onBackPressed()
        }
    }

    /**
     * Each of the six handled premium features opens its own details screen. Other features in the
     * pager do nothing when tapped.
     */
    private fun setOnFeatureItemSelectedListener() {
        secondSubscriptionFeaturePagerAdapter?.setItemClickedListener(object :
            SecondSubscriptionFeaturePagerAdapter.ItemClickedListener {
            override fun onItemClicked(premiumFeature: PremiumFeature) {
                when (premiumFeature) {
                    PremiumFeature.TRAVEL_HISTORY -> {
                        FeatureDetailsFragment.openFeatureScreen(
                            this@SecondSubscriptionFragment,
                            PremiumFeature.TRAVEL_HISTORY
                        )
                    }
                    PremiumFeature.DRIVE_REPORT -> {
                        FeatureDetailsFragment.openFeatureScreen(
                            this@SecondSubscriptionFragment,
                            PremiumFeature.DRIVE_REPORT
                        )
                    }
                    PremiumFeature.ADD_PLACE -> {
                       FeatureDetailsFragment.openFeatureScreen(
                            this@SecondSubscriptionFragment,
                            PremiumFeature.ADD_PLACE
                        )
                    }
                    PremiumFeature.TASK_MANAGEMENT -> {
                        FeatureDetailsFragment.openFeatureScreen(
                            this@SecondSubscriptionFragment,
                            PremiumFeature.TASK_MANAGEMENT
                        )
                    }
                    PremiumFeature.QUEST_NOTIFICATION_HISTORY -> {
                        FeatureDetailsFragment.openFeatureScreen(
                            this@SecondSubscriptionFragment,
                            PremiumFeature.QUEST_NOTIFICATION_HISTORY
                        )
                    }
                    PremiumFeature.OVER_SPEEDING_NOTIFICATION -> {
                        FeatureDetailsFragment.openFeatureScreen(
                            this@SecondSubscriptionFragment,
                            PremiumFeature.OVER_SPEEDING_NOTIFICATION
                        )
                    }

                   else -> {}
                }
            }
        })
    }

    /**
     * In offer mode the status bar is made transparent and overlaid. If the activity is gone, the
     * return also skips the auto-scroll resume and the free-trial check below.
     */
    override fun onResume() {
        super.onResume()
        if (isOfferScreen) {
            StatusBarManager.resetStatusBar(getActivity() ?: return)
            StatusBarManager.changeStatusBarColor(
                getActivity() ?: return,
                R.color.transparent
            )
            StatusBarManager.setStatusBarOverLay(getActivity() ?: return)
        }
        try {
            // Restarts the feature pager's auto-scroll, which onPause stops.
            binding.viewpager.resumeAutoScroll()
        } catch (e: Exception) {
            Logger.error(e)
        }
        launch {
            try {
                // Refreshes the free-trial status from the store each time the screen resumes. The
                // result is not kept here.
                NativeStoreManager.isUsedFreeTrial()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Pauses the pager's auto-scroll. In offer mode it also switches the status bar to gray icons
     * with an overlay.
     */
    override fun onPause() {
        super.onPause()
        binding.viewpager.pauseAutoScroll()
        if (isOfferScreen) {
            StatusBarManager.resetStatusBar(getActivity() ?: return)
            StatusBarManager.changeStatusBarColor(
                getActivity() ?: return,
                R.color.transparent
            )
            StatusBarManager.setStatusBarGrayIconWithOverlay(getActivity() ?: return)
        }
    }

    /**
     * Asks the user to confirm. On confirm it dismisses the dialog, shows a progress dialog, then
     * runs cancelSubscriptionCoroutine and rebuilds the cards in one coroutine, so the rebuild
     * sees the state after cancelling.
     */
    private fun showCancelSubscriptionDialog() {
        context?.let {
            DialogManager.show(
                context = it,
                titleResId = R.string.cancel_subscription,
                contentResId = R.string.cancel_subscription_message,
                positiveButtonTextResId = R.string.cancel_subscription,
                positiveButtonAction = { dialog ->
                    dialog.dismiss()
                    val context = context ?: return@show
                    DialogManager.showProgress(
                        context,
                        R.string.canceling
                    )
                    launch {
                        cancelSubscriptionCoroutine(this@SecondSubscriptionFragment)
                        initializePurchaseSubscriptionViews()
                    }
                },
                negativeButtonTextResId = R.string.dismiss,
                negativeButtonAction = {},
                gender = currentUser?.gender
            )
        }
    }

    /**
     * Rebuilds the plan cards under the mutex. It uses the circle's cached SKU list when uidOffset
     * is null and otherwise fetches with the offset, writing the result back to the per-circle
     * cache. It sorts the plans, adds a card for each, selects the one-month card, sets the trial
     * wording, prices and discount badges, and finally picks the subscribed or picker view. A
     * progress frame stays up until the cards are ready.
     */
    private suspend fun initializePurchaseSubscriptionViews() {
        initPurchaseMutex.withLock {
            try {
                // With no current user, it returns before the progress frame is shown.
                currentUser ?: return
                binding.subscriptionBottomRootView.hide()
                binding.frameLayoutProgress.show()
                var availableSkuDetails: List<Triple<SubscriptionType, SubscriptionDuration, SkuDetails>>?
                var expensivePriceInDay: Long
                // Without an offer offset, the cached pair for this circle is reused. Only a
                // circle with no cache entry goes to the store.
                if (uidOffset == null) {
                    val availableSKUDetailsOfCircle =
                        SubscriptionManager.availableSKUDetailsForAllCircle[currentSelectedCircle!!.id]
                    availableSkuDetails = availableSKUDetailsOfCircle?.first
                    expensivePriceInDay = availableSKUDetailsOfCircle?.second ?: 0L
                    if (availableSKUDetailsOfCircle == null) {
                        // Not cached for this circle yet: load and cache it
                        availableSkuDetails = SubscriptionManager.getAvailableSKUDetails(
                            currentSelectedCircle!!.getGooglePremiumSubscriptionBy(currentUser!!.id)
                        )
                        expensivePriceInDay = SubscriptionManager.getExpensivePriceInDay()
                        SubscriptionManager.availableSKUDetailsForAllCircle[currentSelectedCircle!!.id] =
                            Pair(availableSkuDetails, expensivePriceInDay)
                    }
                } else {
                    // With an offer offset, the plans are always fetched again, and the result
                    // replaces whatever this circle had cached.
                    availableSkuDetails = SubscriptionManager.getAvailableSKUDetails(
                        currentSelectedCircle!!.getGooglePremiumSubscriptionBy(currentUser!!.id),
                        uidOffset
                    )
                    expensivePriceInDay = SubscriptionManager.getExpensivePriceInDay()
                    SubscriptionManager.availableSKUDetailsForAllCircle[currentSelectedCircle!!.id] =
                        Pair(availableSkuDetails, expensivePriceInDay)
                }
                // A null or empty plan list is logged and reported. The method then returns, so
                // the progress frame stays visible and the bottom view stays hidden.
                if (availableSkuDetails != null && availableSkuDetails.isNotEmpty()) {
                    this.availableSkuDetails.clear()
                    subscriptionButtonsViewsMap.clear()
                    binding.planParentView.removeAllViews()
                    this.availableSkuDetails.addAll(availableSkuDetails)
                    Logger.debug("availableSKUDetails$availableSkuDetails")
                    // Sorting by daysCount makes the cards run from shortest to longest plan.
                    if (this.availableSkuDetails.size > 1)
                        this.availableSkuDetails.sortBy {
                            it.second.daysCount
                        }

                    // Uses the cached free-trial flag when present. Otherwise it asks the store.
                    val isUsedFreeTrial = SubscriptionManager.isUsedFreeTrial ?: NativeStoreManager.isUsedFreeTrial()
                    var shouldStartFreeTrial = true
                    this.availableSkuDetails.forEach { skuDetails ->
                        val subscriptionTypeView = SubscriptionCardView(context ?: return)
                        subscriptionTypeView._binding.subscriptionDurationTextView.text =
                            skuDetails.second.planText
                        subscriptionTypeView._binding.hintTextView.text =
                            skuDetails.second.planTypeDetailsText
                        // The click listener reads this tag back as the selected plan.
                        subscriptionTypeView.tag = skuDetails
                        // After the loop, the flag is true when the trial was already used or when
                        // no plan offers a trial. Only then is the no-free-trial description
                        // shown.
                        shouldStartFreeTrial = if (isUsedFreeTrial)
                            true
                        else
                            shouldStartFreeTrial && skuDetails.third.freeTrialPeriod.isBlank()
                        setPlanViewClickedListener(subscriptionTypeView)
                        binding.planParentView.addView(subscriptionTypeView)
                        subscriptionButtonsViewsMap[skuDetails.second] = subscriptionTypeView
                    }
                    // Selects the one-month plan by default through its click handler. If there is
                    // no one-month card, nothing is selected and the subscribe button does nothing
                    // until a card is tapped.
                    subscriptionButtonsViewsMap[SubscriptionDuration.ONE_MONTH]?._binding?.subscriptionCardParentView?.performClick()
                    if (shouldStartFreeTrial)
                        binding.subscriptionTrialDescriptionTextView.text =
                            Resources.getString(R.string.subscription_no_free_trial_description)
                    else
                        binding.subscriptionTrialDescriptionTextView.text =
                            Resources.getString(R.string.subscription_free_trial_description)
                    this.availableSkuDetails.forEach { skuDetails ->
                        subscriptionButtonsViewsMap[skuDetails.second]?.let { subscriptionTypeView ->
                            updatePriceView(subscriptionTypeView._binding.priceTextView, skuDetails.third)
                        }
                    }
                    // Discount badges are set only for durations that have a card. updateDiscount
                    // hides badges that round to less than 5%.
                    getDiscounts(expensivePriceInDay).forEach { (subscriptionDuration, discount) ->
                        subscriptionButtonsViewsMap[subscriptionDuration]?.let {
                            updateDiscount(subscriptionDuration, it, discount)
                        }
                    }
                    // Reloads the active subscription and swaps in the subscribed or picker view,
                    // now that the cards exist.
                    updateViewByProductDuration()
                } else {
                    Logger.error("Can't initialize sku details")
                    CrashlyticsManager.logException(Exception("Can't initialize sku details"))
                    return
                }
                binding.frameLayoutProgress.hide()
                binding.subscriptionBottomRootView.show()
            } catch (e: java.lang.Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Sets the price text and the button label for the given store details. A blank trial period,
     * or a trial already used, gives the plain Subscribe label. Otherwise it shows the trial day
     * count derived from the ISO 8601 period. The plan price in both texts comes from
     * selectedSkuDetails, so a null selection throws, and the catch logs it.
     */
    fun updateFreeTrials(
        skuDetails: SkuDetails,
        isUsedFreeTrial: Boolean
    ) {
        try {
            val freeTrialPeriod = skuDetails.freeTrialPeriod

            // Do not show free trial
            if (freeTrialPeriod.isBlank() || isUsedFreeTrial) {
                binding.subscribeButton.text = Resources.getString(R.string.subscribe)
                binding.priceTextView.text = String.format(
                    Resources.getString(R.string.subscription_price),
                    selectedSkuDetails!!.second.getPlanPriceText(selectedSkuDetails!!.third.price)
                )
                return
            }

            // Show free trial purchase
            binding.priceTextView.show()
            val onlyDays = DateUtils.getDaysFromISO8601(freeTrialPeriod)
            binding.priceTextView.text = String.format(
                Resources.getString(R.string.get_free_trial_hint),
                onlyDays,
                selectedSkuDetails!!.second.getPlanPriceText(selectedSkuDetails!!.third.price)
            )

            binding.subscribeButton.text = Resources.getString(R.string.start_free_trial_text)
        } catch (e: java.lang.Exception) {
            Logger.error(e)
        }
    }

    /**
     * Shows the store's formatted price string on a plan card, unchanged.
     */
    private fun updatePriceView(priceTextView: TextView, skuDetails: SkuDetails) {
        try {
            priceTextView.show()
            val price = skuDetails.price
            priceTextView.text = price
        } catch (e: java.lang.Exception) {
            Logger.error(e)
        }
    }

    /**
     * Formats the price together with the plan duration for the subscribed view.
     */
    private fun updateSubscribedPriceView(priceTextView: TextView, subscriptionDuration: SubscriptionDuration, skuDetails: SkuDetails) {
        try {
            priceTextView.show()
            val price = skuDetails.price
            priceTextView.text = subscriptionDuration.getProductDurationWithPriceText(price)
        } catch (e: java.lang.Exception) {
            Logger.error(e)
        }
    }

    /**
     * Tapping a card makes it the selection and restyles all cards. It then updates the trial text
     * and button label in a coroutine, because reading the trial status may suspend.
     */
    private fun setPlanViewClickedListener(planView: SubscriptionCardView) {
        planView._binding.subscriptionCardParentView.setOnClick {
            @Suppress("UNCHECKED_CAST")
            selectedSkuDetails =
                planView.tag as Triple<SubscriptionType, SubscriptionDuration, SkuDetails>
            selectedSkuDetails ?: return@setOnClick
            onPlanSelected(
                planView,
                selectedSkuDetails!!.second
            )
            launch {
                try {
                    updateFreeTrials(
                        selectedSkuDetails!!.third,
                        SubscriptionManager.isUsedFreeTrial ?: NativeStoreManager.isUsedFreeTrial()
                    )
                } catch (e: java.lang.Exception) {
                    Logger.error(e)
                }
            }

        }
    }


    /**
     * Styles as selected only the card that is the same object as view. Passing null leaves every
     * card unselected, but it still records the duration.
     */
    private fun onPlanSelected(view: SubscriptionCardView? = null, subscriptionDuration: SubscriptionDuration) {
        try {
            subscriptionButtonsViewsMap.values.forEach {
                updateSubscriptionTypeView(it, view == it)
            }
            subscriptionDurationSelected = subscriptionDuration
        } catch (e: java.lang.Exception) {
            Logger.error(e)
        }

    }

    /**
     * Inside MainActivity this goes back through the activity's back handling. In any other host
     * it finishes the activity.
     */
    private fun setBackButtonClickedListener() {
        binding.backImageView.setOnClick {
            if (activity is MainActivity)
                activity?.onBackPressed()
            else
                activity?.finish()
        }
    }

    /**
     * Clears the change-plan flag and stops if there is no connection, because
     * showNoInternetConnection returns true after showing its dialog. The purchase flow itself
     * runs in the four-argument startPurchase, with this fragment passed in.
     */
    private fun startPurchase(skuDetails: SkuDetails, oldSku: String?) {
        isChangeButtonClicked = false
        if (DialogManager.showNoInternetConnection(activity ?: return)) return
        if (currentSelectedCircle == null) {
            CrashlyticsManager.logException(Exception("currentSelectedCircle is null when start purchasing!"))
            return
        }
        activity?.let {
            launch {
                startPurchase(it, oldSku, skuDetails, this@SecondSubscriptionFragment)
            }
        }
    }

    /** Opens the FAQ page. */
    private fun helpTextViewClickedListener() {
        binding.helpTextView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("from_subscription_screen")
            showWebScreen(app.faqPageUrl)
        }
    }

    private fun termsOfServiceTextViewClickedListener() {
        binding.termsOfServiceTextView.setOnClick {
            showWebScreen(app.termOfServicesUrl)
        }
    }

    private fun privacyPolicyTextViewClickedListener() {
        binding.privacyPolicyTextView.setOnClick {
            showWebScreen(app.privacyPolicyUrl)
        }
    }

    /**
     * Shows the subscribed state with the current plan's price and duration. If the subscription
     * has no store details, the price area is made invisible but keeps its space.
     */
    private fun switchToSubscribedView() {
        launch {
            try {
                binding.closeImageView.hide()
                binding.subscriptionBottomRelativeLayout.hide()
                binding.subscribedRelative.show()
                binding.horizontalImagesListView.hide()
                val skuDetails = currentSubscription?.getSkuDetails()
                if (skuDetails != null) {
                    currentSubscription?.let { subscription ->
                        updateSubscribedPriceView(binding.subscribedPriceTextView, subscription.productDuration, skuDetails)
                        binding.productDurationTextView.text = currentSubscription?.productDuration?.planType
                    }
                    updateFreeTrials(
                        skuDetails,
                        SubscriptionManager.isUsedFreeTrial ?: NativeStoreManager.isUsedFreeTrial()
                    )
                } else {
                    binding.priceParentView.invisible()
                }
                // A subscription owned by another user of the circle hides both the change and
                // cancel actions, so only the buyer can alter it.
                val circlePurchased = currentSubscription?.userId != currentUser?.id
                if (circlePurchased) {
                    binding.changeTextView.hide()
                    binding.cancelSubscriptionTextView.hide()
                } else {
                    binding.changeTextView.show()

                    currentSubscription?.purchaseToken?.let {
                        // Looks up the store purchase by token and reads the locally stored IDs of
                        // cancelled subscriptions.
                        val purchaseInfo = SubscriptionManager.getPurchaseBy(it)
                        val userConfig = UserManager.getUserConfigImmediately()
                        val userCancelledSubscriptionsIds = userConfig.locallyCancelledSubscriptionsIds
                        Logger.debug("DDDDDD", "purchase: $purchaseInfo")
                        if (currentSubscription != null && purchaseInfo != null && purchaseInfo.isAutoRenewing && userCancelledSubscriptionsIds?.contains(
                                currentSubscription?.id
                            ) == true
                        ) {
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }
        }
    }

    /**
     * Shows the plan picker. When a duration is given, its card is selected and made unclickable
     * on both the wrapper and the inner card, so the plan already held cannot be bought again.
     * Without a circle it does nothing.
     */
    private fun switchToNotSubscribedView(premiumSubscriptionDuration: SubscriptionDuration? = null) {
        if (currentSelectedCircle == null)
            return
        try {
            premiumSubscriptionDuration?.let {
                onPlanSelected(
                    subscriptionButtonsViewsMap[premiumSubscriptionDuration],
                    premiumSubscriptionDuration
                )
                subscriptionButtonsViewsMap[premiumSubscriptionDuration]?.isClickable = false
                subscriptionButtonsViewsMap[premiumSubscriptionDuration]?._binding?.subscriptionCardParentView?.isClickable = false
            }
            binding.subscriptionBottomRelativeLayout.show()
            binding.subscribedRelative.hide()
            binding.horizontalImagesListView.show()
        } catch (e: java.lang.Exception) {
            Logger.error(e)
        }
    }

    /**
     * Reads the circle's active subscription from the database each call and stores it in
     * currentSubscription. With none, or when the circle is not premium, the picker is shown.
     * Otherwise the subscribed view is shown.
     */
    internal suspend fun updateViewByProductDuration() {
        currentSubscription = currentSelectedCircle!!.getActiveSubscriptionFromDatabase()
        val activeSubscription = currentSubscription
        activeSubscription ?: run {
            switchToNotSubscribedView()
            return
        }

        if ((currentSelectedCircle!!.isPremium()))
            switchToSubscribedView()
        else
            switchToNotSubscribedView()

    }


    /**
     * Discount for each plan is 100 minus its price as a percentage of daysCount times the
     * reference per-day price, truncated to an int. Example: a per-day reference of 1,000,000 and
     * daysCount 30 give 30,000,000. A priceAmountMicros of 21,000,000 is then 70% of that, so the
     * discount is 30.
     */
    private fun getDiscounts(expensivePriceInDay: Long): HashMap<SubscriptionDuration, Int> {
        val result = hashMapOf<SubscriptionDuration, Int>()
        availableSkuDetails.forEach { (_, subscriptionDuration, skuDetails) ->
            var priceByExpensivePlanOfDuration: Long = 0
            priceByExpensivePlanOfDuration = subscriptionDuration.daysCount * expensivePriceInDay
            val discount = (100 - (skuDetails.priceAmountMicros.toDouble() / (priceByExpensivePlanOfDuration) * 100)).toInt()
            result[subscriptionDuration] = discount
        }
        return result
    }


    /**
     * Rounds the discount down to a multiple of 5 and caps it by offer offset and duration. Offset
     * 100 caps the year plan at 30 and the month plan at 10, offset 200 at 40 and 20, and offset
     * 300 at 50 and 30. Example: 37 becomes 35, then 30 for a one-year plan under offset 100.
     */
    private fun updateDiscount(
        subscriptionDuration: SubscriptionDuration,
        subscriptionTypeView: SubscriptionCardView,
        discount: Int
    ) {
        if (discount < 5) {
            subscriptionTypeView._binding.discountTextView.hide()
            return
        }
        var discount5 = discount / 5 * 5
        when {
            uidOffset == 100 && (subscriptionDuration == SubscriptionDuration.ONE_YEAR) && (discount5 > 30) -> {
                discount5 = 30
            }
            uidOffset == 100 && (subscriptionDuration == SubscriptionDuration.ONE_MONTH) && (discount5 > 10) -> {
                discount5 = 10
            }
            uidOffset == 200 && (subscriptionDuration == SubscriptionDuration.ONE_YEAR) && (discount5 > 40) -> {
                discount5 = 40
            }
            uidOffset == 200 && (subscriptionDuration == SubscriptionDuration.ONE_MONTH) && (discount5 > 20) -> {
                discount5 = 20
            }
            uidOffset == 300 && (subscriptionDuration == SubscriptionDuration.ONE_YEAR) && (discount5 > 50) -> {
                discount5 = 50
            }
            uidOffset == 300 && (subscriptionDuration == SubscriptionDuration.ONE_MONTH) && (discount5 > 30) -> {
                discount5 = 30
            }
            else -> {}
        }
        // Any value above 60 that gets here is replaced, not capped: 30 for a one-year plan, 10
        // otherwise. Example: 73 rounds to 70 and is shown as 30 on a one-year plan.
        if (discount5 > 60)
            discount5 = if (subscriptionDuration == SubscriptionDuration.ONE_YEAR) 30 else 10

        subscriptionTypeView._binding.discountTextView.show()
        subscriptionTypeView._binding.discountTextView.text = String.format(Resources.getString(R.string.save_s), discount5)

        animateDiscount(subscriptionTypeView._binding.discountTextView)
    }

    /**
     * Grows the badge to 1.4 times its size. When that finishes, it shrinks it to 0.7 times.
     */
    private fun animateDiscount(discountView: TextView) {
        Animations.objectScale(discountView, 1.4f, 1.4f, 350, 800) {
            Animations.objectScale(discountView, 0.7f, 0.7f, 350, 200) {}
        }
    }

    /**
     * A selected card takes 35% of the screen width and other cards 25%. On a 1080 px screen that
     * is 378 versus 270 px. The badge size and top margin scale the same way, and the colours,
     * text sizes and backgrounds switch between the orange selected style and the plain one.
     */
    private fun updateSubscriptionTypeView(subscriptionTypeView: SubscriptionCardView, isSelected: Boolean) {
        subscriptionTypeView.layoutParams = (subscriptionTypeView.layoutParams as LinearLayout.LayoutParams).apply {
            if (isSelected) {
                screenSize?.let { size ->
                    marginStart = (size.width * 0.0187).toInt()
                    marginEnd = (size.width * 0.0187).toInt()

                    width = (size.width * 0.35).toInt()
                }
            } else {
                screenSize?.let { size ->
                    marginStart = (size.width * 0.0187).toInt()
                    marginEnd = (size.width * 0.0187).toInt()

                    width = (size.width * 0.25).toInt()
                }
            }
        }
        // Badge size follows the card: 25% by 8% of the screen width when selected, 17.5% by 6%
        // otherwise.
        subscriptionTypeView._binding.discountTextView.layoutParams = (subscriptionTypeView._binding.discountTextView.layoutParams as RelativeLayout.LayoutParams).apply {
            screenSize?.let { size ->
                width = (size.width * (if (isSelected) 0.25 else 0.175)).toInt()
                height = (size.width * (if (isSelected) 0.08 else 0.06)).toInt()
            }
        }
        subscriptionTypeView._binding.subscriptionCardView.layoutParams = (subscriptionTypeView._binding.subscriptionCardView.layoutParams as RelativeLayout.LayoutParams).apply {
            screenSize?.apply {
                topMargin = (width * (if (isSelected) 0.04 else 0.03)).toInt()
            }
        }
        subscriptionTypeView.run {
            if (isSelected)
                _binding.subscriptionCardView.background =
                    Resources.getDrawable(R.drawable.shape_orange_gradient)
            else
                _binding.subscriptionCardView.background =
                    Resources.getDrawable(R.drawable.unselected_plan_card_shape)

            _binding.apply {
                if (isSelected) {
                    subscriptionDurationTextView.setTextColor(
                        Resources.getColor(
                            R.color.white
                        )
                    )
                    priceTextView.setTextColor(
                        Resources.getColor(
                            R.color.white
                        )
                    )
                    hintTextView.setTextColor(
                        Resources.getColor(
                            R.color.white
                        )
                    )
                    subscriptionDurationTextView.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        20f
                    )
                    hintTextView.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        16f
                    )
                    discountTextView.background =
                        Resources.getDrawableWithTint(
                            R.drawable.shape_orange_gradient,
                            R.color.sub_green_color
                        )
                    discountTextView.setTextColor(
                        Resources.getColor(
                            R.color.blue_indicator_color
                        )
                    )
                } else {
                    subscriptionDurationTextView.setTextColor(
                        Resources.getColor(
                            R.color.screen_title_start
                        )
                    )
                    priceTextView.setTextColor(
                        Resources.getColor(
                            R.color.screen_title_start
                        )
                    )
                    hintTextView.setTextColor(
                        Resources.getColor(
                            R.color.screen_title_start
                        )
                    )
                    subscriptionDurationTextView.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        14f
                    )
                    hintTextView.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        10f
                    )
                    discountTextView.background =
                        Resources.getDrawable(R.drawable.unselected_plan_card_shape)
                    discountTextView.setTextColor(
                        Resources.getColor(
                            R.color.screen_title_start
                        )
                    )
                }
            }

        }
    }

    /**
     * Needs an offer offset. It shows the expiry date in the device locale, day, full month name
     * and year, then replays every card's discount animation after 500 ms.
     */
    private fun showOfferScreen(targetedOffersGroup: OffersGroup) {
        uidOffset ?: return

        val offerExpirationDateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
        val offerExpirationDate = offerExpirationDateFormat.format(targetedOffersGroup.expirationDate)
        binding.offerExpirationDateTextView.text = String.format(
            Resources.getString(R.string.offer_expiration_date_text),
            offerExpirationDate
        )
        binding.offerExpirationDateTextView.show()
        Do.onMain({
            subscriptionButtonsViewsMap.forEach { (_, subscriptionTypeView) ->
                animateDiscount(subscriptionTypeView._binding.discountTextView)
            }
        }, 500)
    }

    /**
     * Turns the screen into an offer screen once, and only for circles that are not premium and
     * have a targeted offer group. isOfferScreen and uidOffset are set before the rebuild, so it
     * fetches offset prices and applies the offer caps. Afterwards the offers reload and the whole
     * per-circle cache is replaced for all circles.
     */
    private fun switchedToOfferScreen() {
        launch {
            try {
                if (isOfferScreen)
                    return@launch
                userPressedOnSubscriptionButtonWithOutSubscribed = false
                if (currentSelectedCircle!!.isPremium()) {
                    return@launch
                }
                OfferManager.enabledSubscribeClickedThenSkippedOffer()
                val targetedOffersGroup = OfferManager.getTargetSpecialOffersGroup() ?: return@launch
                isOfferScreen = true
                uidOffset = targetedOffersGroup.uidOffset
                showOfferScreen(targetedOffersGroup)
                initializePurchaseSubscriptionViews()

                binding.subscriptionRootRelativeLayout.show()


                OfferManager.getOffers()
                val availableSKUDetailsAndExpensivePriceInDay = SubscriptionManager.getAvailableSKUDetailsAndExpensivePriceInDayForAllCircles()
                    SubscriptionManager.availableSKUDetailsForAllCircle =
                        availableSKUDetailsAndExpensivePriceInDay

            } catch (e: java.lang.Exception) {
                // On failure the root layout is still shown, so the screen does not stay hidden.
                binding.subscriptionRootRelativeLayout.show()
                Logger.error(e)
            }
        }
    }

    private fun addOnPagerChangeListener() {
        binding.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The indicator index is one less than the pager position. Example: page 3 selects
                // indicator 2.
                binding.pageIndicatorView.selected = position - 1
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }




    /**
     * A short pulse: scales the view up to 1.03 times, then back to its normal size.
     */
    fun animateSubscriptionButton(view: View) {
        Animations.objectScale(view, 1.03f, 1.03f, 600, 0) {
            Animations.objectScale(view, 1f, 1f, 400, 0) {}
        }
    }

    /**
     * Turns the header, price and footer texts white for the offer look. Remote config variants 1
     * to 3 each pick a background. Any other value leaves the background unchanged.
     */
    private fun switchToOffersScreen() {
        val whiteColor = Resources.getColor(R.color.white)
        binding.backImageView.imageTintList = ColorStateList.valueOf(whiteColor)
        binding.titleTextView.setTextColor(whiteColor)
        binding.priceTextView.setTextColor(whiteColor)
        binding.privacyPolicyTextView.setTextColor(whiteColor)
        binding.andTextView.setTextColor(whiteColor)
        binding.termsOfServiceTextView.setTextColor(whiteColor)
        binding.subscriptionDescriptionTextView.setTextColor(whiteColor)
        binding.subscriptionTrialDescriptionTextView.setTextColor(whiteColor)
        binding.horizontalImagesListView._binding.hintMembersTextView.setTextColor(whiteColor)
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



    /**
     * Reports false to the back-press listener caller on every call.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    companion object {
        /**
         * Bundle key for the argument that onCreateView reads into showingOfferScreenMedium.
         */
        const val KEY_MEDIUM = "medium"
    }
}
