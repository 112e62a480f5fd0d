/*
 * Runs one subscription purchase from the subscription screen. It shows a progress dialog, finds
 * the purchase being replaced when an old sku is given, and passes it with the new sku details to
 * SubscriptionManager. The returned state picks the path. Success refreshes the cached sku details
 * for the selected circle, updates the fragment and shows a success dialog. Cancellation returns
 * quietly, and failure throws into the catch block, which shows a generic error dialog.
 */
package net.obvolio.familyquest.view.fragment

import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.SubscriptionScreenType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.service.store.NativeStoreManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.customview.SubscriptionCardView
import net.obvolio.familyquest.view.manager.DialogManager

/**
 * Suspends while the purchase flow runs. After a successful purchase,
 * fragment.currentSelectedCircle and the current user are force-unwrapped, so both must be
 * non-null then.
 */
internal suspend fun startPurchase(
        activity: FragmentActivity,
        oldSku: String?,
        skuDetails: SkuDetails,
        fragment: SecondSubscriptionFragment
) {

    try {
        DialogManager.showProgress(activity, R.string.purchasing)

        // When upgrading or downgrading, the purchase being replaced is looked up by its sku
        val lastPurchase: Purchase?

        if (oldSku != null) {
            // Only the first sku of each purchase is compared. If nothing matches, the purchase
            // stops after logging, and no error dialog is shown.
            lastPurchase =
                    NativeStoreManager.getSubscriptions().firstOrNull { it.skus.first() == oldSku }

            if(lastPurchase == null){
                DialogManager.hideProgress()
                CrashlyticsManager.logException(Exception("Can't get old purchase when upgrade/downgrade a subscription for sku $oldSku"))
                return
            }
        } else
            lastPurchase = null


        CrashlyticsManager.log("Purchase premium subscription started, userId:${getCurrentUser()?.id}")
        FirebaseAppEventsManager.AppEvent.logSubscriptionsPurchaseStartPopupShowed()

        // Only the state is used; the second component of the result is discarded.
        val (subscriptionPurchasingState, _) =
            SubscriptionManager.handlePurchaseSubscriptionProcess(
                skuDetails,
                lastPurchase,
                fragment.currentSelectedCircle
            )

        when (subscriptionPurchasingState) {
            SubscriptionManager.SubscriptionPurchasingState.SUCCESSED -> {
                fragment.userPressedOnSubscriptionButtonWithOutSubscribed = false
                CrashlyticsManager.log("Purchase premium subscription is successful")

                if (!fragment.isOfferScreen) {
                    FirebaseAppEventsManager.AppEvent.logSubscribeSuccessful(
                        skuDetails.sku,
                        SubscriptionScreenType.VARIANT_B.name.lowercase()
                    )
                }
            }
            SubscriptionManager.SubscriptionPurchasingState.FAILED -> {
                fragment.userPressedOnSubscriptionButtonWithOutSubscribed = false
                FirebaseAppEventsManager.AppEvent.logSubscribeFailed(skuDetails.sku)
                CrashlyticsManager.log("Purchase premium subscription failed")

                DialogManager.hideProgress()

                // The empty exception sends control to the catch block, which logs it and shows
                // the error dialog. Progress is hidden here and again there.
                throw Exception()
            }
            else -> {
                fragment.userPressedOnSubscriptionButtonWithOutSubscribed = true
                FirebaseAppEventsManager.AppEvent.logSubscribeCanceled()
                CrashlyticsManager.log("Purchase premium subscription canceled")

                Logger.warning("Subscription process cancelled!")

                DialogManager.hideProgress()

                return
            }
        }

        // Recomputes the available skus for the circle's premium subscription. They are stored
        // with the new highest daily price in the shared per-circle cache keyed by circle id, so
        // later reads see the options after the purchase.
        val premiumSubscription =
            fragment.currentSelectedCircle!!.getGooglePremiumSubscriptionBy(getCurrentUser()!!.id)

        val updatedPremiumSkus =
            SubscriptionManager.getAvailableSKUDetails(premiumSubscription)

        val newExpensivePriceInDay =
            SubscriptionManager.getExpensivePriceInDay()
        SubscriptionManager.availableSKUDetailsForAllCircle[fragment.currentSelectedCircle!!.id] = Pair(updatedPremiumSkus, newExpensivePriceInDay)

        fragment.updateViewByProductDuration()

        // When the fragment has no context, this returns and skips the dialog and every step
        // below.
        DialogManager.show(
            fragment.context ?: return,
            null,
            contentResId = R.string.purchasing_successfully_message,
            positiveButtonTextResId = R.string.ok,
            positiveButtonAction = { fragment.requireActivity().onBackPressed() }
        )

        // Only the card whose duration equals the current subscription's becomes unclickable. For
        // example, with a monthly subscription the monthly card is disabled and the others stay
        // clickable.
        fragment.subscriptionButtonsViewsMap.forEach {
            (it.value as SubscriptionCardView).isClickable =
                it.key != fragment.currentSubscription?.productDuration
        }

        // Runs in the app scope and is not awaited, so nothing below relies on its result.
        app.launch {
            NativeStoreManager.getSubscriptions()
        }

        NotificationsManager.cancelNotification(9)

        DialogManager.hideProgress()
    } catch (ex: Exception) {
        Logger.error(ex)

        CrashlyticsManager.logException(Exception("Error when subscribing!", ex))
        DialogManager.hideProgress()
        DialogManager.show(
                activity,
                R.string.purchase_subscription_error_title,
                R.string.general_error_message,
                R.string.close
        )
    }
}
