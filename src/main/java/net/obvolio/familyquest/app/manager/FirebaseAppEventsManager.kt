/*
 * Wraps the Firebase Analytics instance in typed helpers, so the rest of the app can record screen
 * views, button clicks, sign-in and subscription outcomes, and per-user properties without
 * handling event-name strings. Each helper picks an enum constant, lowercases its name into a key,
 * and fills a Bundle or a property value. It then hands the result to one private sink per enum:
 * logEvent for events and setUserProperty for properties. Each sink catches and logs any
 * exception. Both nested enums use the one firebaseAnalytics field of the enclosing object, so the
 * first helper call initializes the object, gets the instance from the application context and
 * sets the collection flag. Events go through a gate (forceRegisterFirebaseEvent or isEnabled);
 * user properties are written without that gate, and the user id only passes an age check.
 */
package net.obvolio.familyquest.app.manager

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseUser

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.Triple

import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.OfferType
import net.obvolio.familyquest.app.enums.SubscriptionDuration
import net.obvolio.familyquest.app.enums.SubscriptionType
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

/**
 * Kotlin object, initialized once on first access to any member, including access from the nested
 * enums' companions; the JVM class-initialization lock means concurrent first calls all see the
 * same instance.
 */
object FirebaseAppEventsManager {

    /**
     * Obtained from the application-wide app context during object initialization; it is declared
     * above the init block because Kotlin runs property initializers and init blocks in source
     * order, and reading it before its initializer would not compile.
     */
    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(app)
    // use forceRegisterFirebaseEvent to force to register firebase event even analytics collection enabled status is false
    var forceRegisterFirebaseEvent = false

    /**
     * Applies the collection flag once, at object initialization; a later change in what isEnabled
     * returns would only reach the SDK through another setAnalyticsCollectionEnabled call.
     */
    init {
        firebaseAnalytics.setAnalyticsCollectionEnabled(isEnabled())
    }

    /**
     * Single switch consulted by init and by logEvent; it returns true, so init enables collection
     * and logEvent's gate passes.
     */
    private fun isEnabled(): Boolean {
        return true
    }

    /**
     * Sends the id only when a stored age exists and is strictly above 13.0: 13.5 sends it, but
     * 13.0 or a null age returns without calling the SDK, and nothing here clears an id set on an
     * earlier call.
     */
    fun setUserId(userId: String) {
        val userAge = Preferences.userAge ?: return//guard
        if (userAge > 13.0) {
            firebaseAnalytics.setUserId(userId)
        }
    }

    /**
     * Per-user attributes; the lowercased constant name is the property name sent to Firebase, so
     * renaming a constant starts a new property instead of renaming the old one. Firebase caps
     * user-property names at 24 characters, and the longest keys here (hours_since_create_user,
     * subscribed_then_expired) are 23.
     */
    enum class UserProperty {
        APP_LANGUAGE,
        IS_INTERNAL_TESTER,
        HAS_PAID_PREMIUM_SUB,
        CIRCLE_COUNT,
        C_CIRCLE_PLACE_COUNT,
        C_CIRCLE_MEMBER_COUNT,
        IS_SIGNED_IN,
        SUB_SCREEN_VIEW_COUNT,
        APP_LAUNCH_COUNT,
        SUBSCRIBED_THEN_EXPIRED,
        HOURS_SINCE_CREATE_USER;

        val key: String get() = this.name.lowercase()

        /**
         * Companion of the enum, so callers write UserProperty.logAppLanguage(...) and so on;
         * every helper passes its fixed key and a string value to setUserProperty.
         */
        companion object {

            // The language string is stored exactly as the caller passes it; nothing here
            // normalizes its format.
            fun logAppLanguage(appLanguage: String) {
                setUserProperty(UserProperty.APP_LANGUAGE.key, appLanguage)
            }

            // Boolean inputs become the strings "true" or "false", because user-property values
            // are strings; all four Boolean helpers in this companion convert the same way.
            fun logIsInternalTester(isInternalTester: Boolean) {
                setUserProperty(UserProperty.IS_INTERNAL_TESTER.key, isInternalTester.toString())
            }

            fun logUserHasPaidPremiumSubscription(hasPaidPremiumSubscription: Boolean) {
                setUserProperty(UserProperty.HAS_PAID_PREMIUM_SUB.key, hasPaidPremiumSubscription.toString())
            }

            // The circle, member, place and subscription-screen counts arrive already formatted as
            // strings and are stored verbatim, while logAppLaunchCount takes an Int and converts
            // it itself, e.g. 42 becomes "42".
            fun logCircleCount(circleCount: String) {
                setUserProperty(UserProperty.CIRCLE_COUNT.key, circleCount)
            }

            fun logCurrentCircleMembersCount(currentCircleMembersCount: String) {
                setUserProperty(UserProperty.C_CIRCLE_MEMBER_COUNT.key, currentCircleMembersCount)
            }

            fun logCurrentCirclePlaceCount(currentCirclePlaceCount: String) {
                setUserProperty(UserProperty.C_CIRCLE_PLACE_COUNT.key, currentCirclePlaceCount)
            }

            fun logIsSignedIn(isSignedIn: Boolean) {
                setUserProperty(UserProperty.IS_SIGNED_IN.key, isSignedIn.toString())
            }

            fun logSubscriptionScreenViewCount(subscriptionScreenViewCount: String) {
                setUserProperty(UserProperty.SUB_SCREEN_VIEW_COUNT.key, subscriptionScreenViewCount)
            }

            fun logAppLaunchCount(appLaunchCount: Int) {
                setUserProperty(UserProperty.APP_LAUNCH_COUNT.key, appLaunchCount.toString())
            }

            fun logUserSubscribedThenExpired(userSubscribedThenExpired: Boolean) {
                setUserProperty(UserProperty.SUBSCRIBED_THEN_EXPIRED.key, userSubscribedThenExpired.toString())
            }

            /**
             * hours since user has created account
             */
            fun logHoursCountSinceCreateUser() {
                // Needs both a current date from TimelineManager and a creation timestamp for the
                // signed-in user; if either is null the method returns early and the property
                // keeps whatever value it had.
                val datetime: Date = TimelineManager.getDate() ?: return
                val firebaseUser: FirebaseUser? = FirebaseManager.firebaseUser
                // The safe calls yield null when there is no signed-in user or no metadata; the
                // timestamp is in milliseconds since the epoch, the unit Date(Long) expects, so no
                // conversion is needed.
                val creationTimestamp: Long? = firebaseUser?.metadata?.creationTimestamp
                creationTimestamp ?: return
                // The difference runs from account creation to the timeline date in hours; for
                // example, two instants exactly 72 hours apart produce "72" as the stored value.
                val hoursDiff: Long = DateUtils.getDateDiff(Date(creationTimestamp), datetime, TimeUnit.HOURS)
                setUserProperty(UserProperty.HOURS_SINCE_CREATE_USER.key, hoursDiff.toString())
            }

            // Shared sink for every property helper. A null value is allowed by the signature, and
            // Firebase Analytics treats a null value as removing the property. Any exception from
            // the SDK is caught and passed to Logger.error, so a failed property write never
            // reaches the caller.
            private fun setUserProperty(propertyName: String, propertyValue: String?) {
                try {
                    firebaseAnalytics.setUserProperty(propertyName, propertyValue)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }

    /**
     * Fixed strings kept next to the event helpers; nothing here lowercases or reformats them, so
     * the last two keep their spaces and capital letters exactly as written, unlike the
     * enum-derived keys.
     */
    const val SOURCE_PARAM_PLACES = "from_places_screen"
    const val SOURCE_PARAM_HISTORY = "from_history_member_screen"
    const val SOURCE_PARAM_MAP_SCREEN = "from_map_screen"
    const val SOURCE_PARAM_HINT_CARD = "from_hint_card_in_map_screen"
    const val SOURCE_PARAM_NO_STATUS_UPDATE_DIALOG = "from_no_status_update_dialog"
    const val SOURCE_PARAM_HELP_SCREEN = "from_help_screen"
    const val SOURCE_PARAM_FAMILY_SCREEN = "from_circle_management_screen"
    const val SOURCE_PARAM_SUBSCRIPTION = "from_subscription_screen"
    const val SOURCE_PARAM_MENU = "from_menu"
    const val SOURCE_PARAM_ADD_PLACE = "add_place"
    const val SOURCE_PARAM_ADD_QUEST = "add_quest"
    const val SOURCE_PARAM_MEMBER_HISTORY = "member_history"
    const val SOURCE_PARAM_NOTIFICATION_CLICKED = "notification_clicked"
    const val SOURCE_PARAM_NOTIFICATION_DISMISSED = "notification_dismissed"
    const val SOURCE_PARAM_DRIVE_REPORTS = "drive_reports"
    const val SOURCE_PARAM_BROADCAST_MESSAGE = "broadcast_message"
    const val SOURCE_PARAM_DRIVE_SUMMARY_EXPLANATION_SCREEN = "From drive summary Explanation screen"
    const val SOURCE_PARAM_ROAD_SAFETY = "From road safety explanation screen"

    /**
     * Analytics events; the lowercased constant name is the event name. Firebase caps event names
     * at 40 characters and allows only letters, digits and underscores.
     * ONB_CONTINUE_JOIN_CIRCLE_BUTTON_CLICKED already becomes a 39-character name, so any new or
     * renamed constant must stay within that limit.
     */
    enum class AppEvent {

        //  System
        NOTIFICATION_IMPRESSION,
        USER_SUBSCRIBED,
        SUBSCRIPTION_CANCELED,
        SUBSCRIPTION_FAILED,
        LOGIN_SUCCESS,
        SIGN_UP_FAILED,
        SIGN_UP_SUCCESS,
        LOGOUT_SUCCESS,
        LOGIN_FAILED,
        PURCHASE_TOKEN_USED_BY_ANOTHER_USER,
        MEMBER_IN_MAP_SELECTED,
        EMAIL_VERIFICATION_SUCCESS,
        EMAIL_CHANGED_SUCCESS,

        //        User actions
        SUBSCRIBE_BUTTON_CLICKED,
        SKIP_INVITE_BUTTON_CLICKED,
        SUBSCRIPTION_SCREEN_SCROLLED,
        LOGIN_BUTTON_CLICKED,
        DELETE_CIRCLE_BUTTON_CLICKED,
        LEAVE_CIRCLE_BUTTON_CLICKED,
        REMOVE_MEMBER_BUTTON_CLICKED,
        PROMOTE_MEMBER_BUTTON_CLICKED,
        DEMOTE_MEMBER_BUTTON_CLICKED,
        HELP_BUTTON_CLICKED,
        PLACE_NS_CIRCLE_SWITCH_CLICKED,
        DELETE_ACCOUNT_CONFIRM_BUTTON_CLICKED,
        LOG_OUT_BUTTON_CLICKED,
        CREATE_USER_BUTTON_CLICKED,
        CHANGE_MAP_TYPE_BUTTON_CLICKED,
        ADD_PLACE_BUTTON_CLICKED,
        SAVE_PLACE_BUTTON_CLICKED,
        EDIT_PLACE_BUTTON_CLICKED,
        DELETE_PLACE_BUTTON_CLICKED,
        INVITE_MEMBERS_BUTTON_CLICKED,
        SHARE_INVITE_CODE_BUTTON_CLICKED,
        ACCOUNT_SETTINGS_BUTTON_CLICKED,
        SUB_POPUP_SUBSCRIBE_BUTTON_CLICKED,
        HISTORY_CARD_CLICKED,
        ONBOARDING_SKIP_BUTTON_CLICKED,
        SEE_DIRECTION_BUTTON_CLICKED,
        FAQS_BUTTON_CLICKED,
        UPGRADE_TO_PREMIUM_BUTTON_CLICKED,
        ONB_CREATE_CIRCLE_CARD_CLICKED,
        ONB_CONTINUE_JOIN_CIRCLE_BUTTON_CLICKED,
        SIGN_UP_BUTTON_CLICKED,
        CONTINUE_PERMISSION_SCREEN_CLICKED,
        REMIND_ME_LATER_BUTTON_CLICKED,
        LOCATION_PERMISSION_SWITCH_CLICKED,
        MOTION_PERMISSION_SWITCH_CLICKED,
        BATTERY_SAVER_SWITCH_CLICKED,
        BATTERY_OPTIMIZATION_SWITCH_CLICKED,
        NOTIFICATION_SWITCH_CLICKED,
        WI_FI_SWITCH_CLICKED,
        EMAIL_VERIFY_CONTINUE_BT_CLICKED,
        EMAIL_VERIFY_SIGN_OUT_BT_CLICKED,
        EMAIL_VERIFY_RESEND_BT_CLICKED,

        //        App view list
        ONBOARDING_FIRST_SCREEN_SHOWED,
        ONBOARDING_LAST_SCREEN_SHOWED,
        SIGN_UP_SCREEN_SHOWED,
        SIGN_IN_SCREEN_SHOWED,
        USER_NAME_ENTER_SCREEN_SHOWED,
        CREATE_OR_JOIN_CIRCLE_SCREEN_SHOWED,
        JOIN_CIRCLE_SCREEN_SHOWED,
        INVITE_MEMBER_SCREEN_SHOWED,
        PERMISSION_SCREEN_SHOWED,
        EMAIL_VERIFY_SCREEN_SHOWED,
        PARENT_APPROVAL_SCREEN_SHOWED,
        APPROVAL_REQUIRED_SCREEN_SHOWED,
        APPROVAL_PENDING_SCREEN_SHOWED,
        USER_AGE_SCREEN_SHOWED,
        ASSIGN_MEMBERS_SCREEN_SHOWED,
        HOME_SCREEN_SHOWED,
        PLACES_SCREEN_SHOWED,
        PLACE_EDIT_SCREEN_SHOWED,
        NEW_PLACE_SCREEN_SHOWED,
        SETTINGS_SCREEN_SHOWED,
        ACCOUNT_SETTINGS_SCREEN_SHOWED,
        FAMILY_SCREEN_SHOWED,
        SUBSCRIPTIONS_SCREEN_SHOWED,
        ONE_PLAN_SUBSCRIPTIONS_SCREEN_SHOWED,
        EDIT_MEMBER_SCREEN_SHOWED,
        HELP_SCREEN_SHOWED,
        RECOMMENDED_SETTINGS_SCREEN_SHOWED,
        PRIVACY_SETTINGS_SCREEN_SHOWED,
        APP_SETTINGS_SCREEN_SHOWED,
        WEB_PAGE_SCREEN_SHOWED,
        POINTS_TUTORIAL_SCREEN_SHOWED,
        QUESTS_SCREEN_SHOWED,
        NEW_QUEST_SCREEN_SHOWED,
        EDIT_QUEST_SCREEN_SHOWED,
        QUEST_DETAILS_SCREEN_SHOWED,
        QUEST_HISTORY_SCREEN_SHOWED,
        TRAVEL_HISTORY_SCREEN_SHOWED,
        T_HISTORY_CARD_DETAILS_SHOWED,
        BROADCAST_HISTORY_SCREEN_SHOWED,
        BROADCAST_CARD_SCREEN_SHOWED,
        DRIVE_REPORTS_HELP_SCREEN_SHOWED,
        SUB_PURCHASE_START_POPUP_SHOWED,
        SUB_POPUP_SHOWED,
        CHANGE_EMAIL_SCREEN_SHOWED;

        /**
         * Same lowercasing rule as UserProperty.key; only names reach Firebase, never ordinals, so
         * reordering or regrouping constants leaves every recorded event name unchanged.
         */
        val key get() = this.name.lowercase()

        /**
         * Parameter names shared across events. PROVIDER_TYPE, for example, is attached by six
         * helpers: the login button, login success, login failure, the sign-up button, sign-up
         * success and sign-up failure. All six can therefore be split by the same provider value.
         */
        enum class AppEventParameter {
            SUBSCRIPTION_SCREEN_TYPE,
            FEATURE_TYPE,
            SUBSCRIPTION_TYPE,
            SUBSCRIPTION_DURATION,
            SUBSCRIPTION_PRODUCT_UID,
            SUBSCRIPTION_UID_OFFSET,
            LOGOUT_CAUSE,
            PROVIDER_TYPE,
            CAUSE_SUB_POPUP,
            INVITE_BUTTON_PARENT_VIEW,
            ADD_PLACE_BUTTON_PARENT_VIEW,
            EDIT_PLACE_BUTTON_PARENT_VIEW,
            IMPRESSION_TYPE,
            FAQS_CONTAINER_NAME,
            OFFER_SCREEN_MEDIUM,
            OFFER_TYPE,
            SWITCH_STATE;

            // Lowercased like the event keys; Firebase limits parameter names to 40 characters,
            // and the longest key here, edit_place_button_parent_view, has 29.
            val key get() = this.name.lowercase()
        }

        /**
         * Every helper follows one pattern: build a fresh Bundle on each call, add any parameters,
         * then call the private logEvent. Entry names such as NOTIFICATION_IMPRESSION resolve
         * without qualification because this companion sits inside the AppEvent enum.
         */
        companion object {
            /**
             * The impression type is recorded verbatim under impression_type; no check limits
             * which strings are accepted.
             */
            fun logNotificationImpressionEvent(impressionType: String) {
                val params = Bundle()
                params.putString(AppEventParameter.IMPRESSION_TYPE.key, impressionType)
                logEvent(NOTIFICATION_IMPRESSION.key, params)
            }

            /**
             * Events without parameters still pass an empty Bundle, because logEvent takes a
             * non-null one.
             */
            fun logSubscribeCanceled() {
                val params = Bundle()
                logEvent(SUBSCRIPTION_CANCELED.key, params)
            }

            /**
             * parseSku splits the SKU into type, duration and product uid. If it returns null, the
             * click is still logged, only with an empty Bundle. Unlike the success and failure
             * events, this one carries no subscription_uid_offset.
             */
            fun logSubscribeButtonClicked(sku: String) {
                val params = Bundle()
                val parser : Triple<SubscriptionType, SubscriptionDuration, Int>? = SubscriptionManager.parseSku(sku)
                if (parser != null) {
                    params.putString(AppEventParameter.SUBSCRIPTION_TYPE.key, parser.first.name.lowercase())
                    params.putString(AppEventParameter.SUBSCRIPTION_DURATION.key, parser.second.name.lowercase())
                    params.putString(AppEventParameter.SUBSCRIPTION_PRODUCT_UID.key, parser.third.toString())
                }
                logEvent(SUBSCRIBE_BUTTON_CLICKED.key, params)
            }

            fun logSubscribeSuccessful(sku: String,
                    screenType: String? = null, featureType: String? = null,
                offerScreenMedium: String? = null,
                                       offerType: OfferType? = null) {
                val params = Bundle()

                // Parsed once and reused for four parameters; a null result leaves out all of
                // them, but the purchase event is still recorded.
                val parser : Triple<SubscriptionType, SubscriptionDuration, Int>? = SubscriptionManager.parseSku(sku)

                // subscription_screen_type is added only when a screen type is given, so events
                // without one lack the key entirely.
                if (screenType != null) {
                    params.putString(AppEventParameter.SUBSCRIPTION_SCREEN_TYPE.key, screenType)
                }
                // feature_type is put even when featureType is null, so the Bundle holds the key
                // with a null value; offer_screen_medium and offer_type below behave the same way.
                params.putString(AppEventParameter.FEATURE_TYPE.key, featureType)
                // With a parsed SKU, the type and duration enum names are lowercased the same way
                // as the keys, and the uid is sent twice: once exactly and once grouped into its
                // hundred. For example, 257 / 100 = 2 by integer division, times 100 gives 200, so
                // uids 200 to 299 all report the offset "200".
                if (parser != null) {
                    params.putString(AppEventParameter.SUBSCRIPTION_TYPE.key, parser.first.name.lowercase())
                    params.putString(AppEventParameter.SUBSCRIPTION_DURATION.key, parser.second.name.lowercase())
                    params.putString(AppEventParameter.SUBSCRIPTION_PRODUCT_UID.key, parser.third.toString())
                    // product uid rounded down to its hundred
                    params.putString(AppEventParameter.SUBSCRIPTION_UID_OFFSET.key, (parser.third / 100 * 100).toString())
                }
                params.putString(AppEventParameter.OFFER_SCREEN_MEDIUM.key, offerScreenMedium)
                // offerType?.name?.lowercase() yields null when no offer type is passed, which
                // leaves a null-valued offer_type key.
                params.putString(AppEventParameter.OFFER_TYPE.key, offerType?.name?.lowercase())
                logEvent(USER_SUBSCRIBED.key, params)
            }

            /**
             * Carries the same SKU-derived parameters as the success event, including the
             * hundred-grouped offset, but no screen, feature or offer details.
             */
            fun logSubscribeFailed(sku: String) {
                val params = Bundle()
                val parser : Triple<SubscriptionType, SubscriptionDuration, Int>? = SubscriptionManager.parseSku(sku)
                if (parser != null) {
                    params.putString(AppEventParameter.SUBSCRIPTION_TYPE.key, parser.first.name.lowercase())
                    params.putString(AppEventParameter.SUBSCRIPTION_DURATION.key, parser.second.name.lowercase())
                    params.putString(AppEventParameter.SUBSCRIPTION_PRODUCT_UID.key, parser.third.toString())
                    params.putString(AppEventParameter.SUBSCRIPTION_UID_OFFSET.key, (parser.third / 100 * 100).toString())
                }
                logEvent(SUBSCRIPTION_FAILED.key, params)
            }

            /**
             * loginWith is stored under provider_type, the same key that sign-up and the login
             * button use, so the failure and success rates for each provider line up.
             */
            fun logLoginFailedEvent(loginWith: String) {
                val params = Bundle()
                params.putString(AppEventParameter.PROVIDER_TYPE.key, loginWith)
                logEvent(LOGIN_FAILED.key, params)
            }

            fun logLoginSuccessEvent(loginWith: String) {
                val params = Bundle()
                params.putString(AppEventParameter.PROVIDER_TYPE.key, loginWith)
                logEvent(LOGIN_SUCCESS.key, params)
            }

            /**
             * logoutCause is recorded verbatim under logout_cause; callers choose the vocabulary.
             */
            fun logLogoutSuccessEvent(logoutCause: String) {
                val params = Bundle()
                params.putString(AppEventParameter.LOGOUT_CAUSE.key, logoutCause)
                logEvent(LOGOUT_SUCCESS.key, params)
            }

            fun logSignUpFailedEvent(signUpWith: String) {
                val params = Bundle()
                params.putString(AppEventParameter.PROVIDER_TYPE.key, signUpWith)
                logEvent(SIGN_UP_FAILED.key, params)
            }

            fun logSignUpSuccessEvent(signUpWith: String) {
                val params = Bundle()
                params.putString(AppEventParameter.PROVIDER_TYPE.key, signUpWith)
                logEvent(SIGN_UP_SUCCESS.key, params)
            }

            fun logDeleteAccountConfirmButtonClicked() {
                val params = Bundle()
                logEvent(DELETE_ACCOUNT_CONFIRM_BUTTON_CLICKED.key, params)
            }

            fun logDriveReportHelpScreenShowed() {
                val params = Bundle()
                logEvent(DRIVE_REPORTS_HELP_SCREEN_SHOWED.key, params)
            }

            fun logLogOutButtonClicked() {
                val params = Bundle()
                logEvent(LOG_OUT_BUTTON_CLICKED.key, params)
            }

            fun logCreateUserButtonClicked() {
                val params = Bundle()
                logEvent(CREATE_USER_BUTTON_CLICKED.key, params)
            }

            fun logLoginButtonClicked(loginWith: String) {
                val params = Bundle()
                params.putString(AppEventParameter.PROVIDER_TYPE.key, loginWith)
                logEvent(LOGIN_BUTTON_CLICKED.key, params)
            }

            fun logDeleteCircleButtonClicked() {
                val params = Bundle()
                logEvent(DELETE_CIRCLE_BUTTON_CLICKED.key, params)
            }

            fun logLeaveCircleButtonClicked() {
                val params = Bundle()
                logEvent(LEAVE_CIRCLE_BUTTON_CLICKED.key, params)
            }

            /**
             * The parent-view string records where the button was tapped; the add and edit helpers
             * use separate keys (add_place_button_parent_view and edit_place_button_parent_view)
             * even though both hold a view name.
             */
            fun logAddPlaceButtonClicked(addPlaceButtonParentView: String) {
                val params = Bundle()
                params.putString(AppEventParameter.ADD_PLACE_BUTTON_PARENT_VIEW.key, addPlaceButtonParentView)
                logEvent(ADD_PLACE_BUTTON_CLICKED.key, params)
            }

            fun logEditPlaceButtonClicked(editPlaceButtonParentView: String) {
                val params = Bundle()
                params.putString(AppEventParameter.EDIT_PLACE_BUTTON_PARENT_VIEW.key, editPlaceButtonParentView)
                logEvent(EDIT_PLACE_BUTTON_CLICKED.key, params)
            }

            fun logDeletePlaceButtonClicked() {
                val params = Bundle()
                logEvent(DELETE_PLACE_BUTTON_CLICKED.key, params)
            }

            /**
             * The parent-view string goes under invite_button_parent_view, a key separate from the
             * place-button keys.
             */
            fun logInviteMembersButtonClicked(inviteButtonParentView: String) {
                val params = Bundle()
                params.putString(AppEventParameter.INVITE_BUTTON_PARENT_VIEW.key, inviteButtonParentView)
                logEvent(INVITE_MEMBERS_BUTTON_CLICKED.key, params)
            }

            fun logShareInvitationCodeButtonClicked() {
                val params = Bundle()
                logEvent(SHARE_INVITE_CODE_BUTTON_CLICKED.key, params)
            }

            fun logAccountSettingsButtonClicked() {
                val params = Bundle()
                logEvent(ACCOUNT_SETTINGS_BUTTON_CLICKED.key, params)
            }

            fun logRemoveMemberButtonClicked() {
                val params = Bundle()
                logEvent(REMOVE_MEMBER_BUTTON_CLICKED.key, params)
            }

            fun logPromoteMemberButtonClicked() {
                val params = Bundle()
                logEvent(PROMOTE_MEMBER_BUTTON_CLICKED.key, params)
            }

            /**
             * Records demote_member_button_clicked; this helper's name and the event key differ,
             * so search by the enum constant when tracing where the event comes from.
             */
            fun logDepromoteMemberButtonClicked() {
                val params = Bundle()
                logEvent(DEMOTE_MEMBER_BUTTON_CLICKED.key, params)
            }

            fun logHelpButtonClicked() {
                val params = Bundle()
                logEvent(HELP_BUTTON_CLICKED.key, params)
            }

            /**
             * Logs place_ns_circle_switch_clicked with no switch_state parameter, unlike the
             * permission, battery, notification and Wi-Fi switch helpers further down.
             */
            fun logPlaceNotificationsSettingsForAllCircleMembersSwitchClicked() {
                val params = Bundle()
                logEvent(PLACE_NS_CIRCLE_SWITCH_CLICKED.key, params)
            }

            fun logHistoryCardClicked() {
                val params = Bundle()
                logEvent(HISTORY_CARD_CLICKED.key, params)
            }

            fun logChangeMapTypeButtonClicked() {
                val params = Bundle()
                logEvent(CHANGE_MAP_TYPE_BUTTON_CLICKED.key, params)
            }

            fun logOnboardingSkipButtonClicked() {
                val params = Bundle()
                logEvent(ONBOARDING_SKIP_BUTTON_CLICKED.key, params)
            }

            fun logSavePlaceButtonClicked() {
                val params = Bundle()
                logEvent(SAVE_PLACE_BUTTON_CLICKED.key, params)
            }

            fun logSeeDirectionsButtonClicked() {
                val params = Bundle()
                logEvent(SEE_DIRECTION_BUTTON_CLICKED.key, params)
            }

            /**
             * The container name is sent under faqs_container_name; only the parameter's value
             * reaches Firebase, so the capitalised parameter name has no effect on the key.
             */
            fun logFAQsButtonClicked(FAQsButtonContainerName: String) {
                val params = Bundle()
                params.putString(AppEventParameter.FAQS_CONTAINER_NAME.key, FAQsButtonContainerName)
                logEvent(FAQS_BUTTON_CLICKED.key, params)
            }

            /**
             * cause_sub_popup carries whatever string the caller passes to say what triggered the
             * popup.
             */
            fun logSubscribeButtonInSubscriptionPopupClicked(causeSubscriptionPopup: String) {
                val params = Bundle()
                params.putString(AppEventParameter.CAUSE_SUB_POPUP.key, causeSubscriptionPopup)
                logEvent(SUB_POPUP_SUBSCRIBE_BUTTON_CLICKED.key, params)
            }

            fun logUpgradeToPremiumButtonClicked() {
                val params = Bundle()
                logEvent(UPGRADE_TO_PREMIUM_BUTTON_CLICKED.key, params)
            }

            fun logOnboardingCreateCircleCardClicked() {
                val params = Bundle()
                logEvent(ONB_CREATE_CIRCLE_CARD_CLICKED.key, params)
            }

            fun logOnboardingContinueJoinCircleButtonClicked() {
                val params = Bundle()
                logEvent(ONB_CONTINUE_JOIN_CIRCLE_BUTTON_CLICKED.key, params)
            }

            /**
             * Helper name and event key differ: this helper records t_history_card_details_showed.
             */
            fun logHistoryCardDetailsShowed() {
                val params = Bundle()
                logEvent(T_HISTORY_CARD_DETAILS_SHOWED.key, params)
            }

            fun logOnboardingFirstScreenShowed() {
                val params = Bundle()
                logEvent(ONBOARDING_FIRST_SCREEN_SHOWED.key, params)
            }

            fun logOnboardingLastScreenShowed() {
                val params = Bundle()
                logEvent(ONBOARDING_LAST_SCREEN_SHOWED.key, params)
            }

            fun logSignUpScreenShowed() {
                val params = Bundle()
                logEvent(SIGN_UP_SCREEN_SHOWED.key, params)
            }

            fun logSignInScreenShowed() {
                val params = Bundle()
                logEvent(SIGN_IN_SCREEN_SHOWED.key, params)
            }

            fun logUserNameEnterScreenShowed() {
                val params = Bundle()
                logEvent(USER_NAME_ENTER_SCREEN_SHOWED.key, params)
            }

            fun logParentApprovalScreenShowed() {
                val params = Bundle()
                logEvent(PARENT_APPROVAL_SCREEN_SHOWED.key, params)
            }

            fun logApprovalPendingScreenShowed() {
                val params = Bundle()
                logEvent(APPROVAL_PENDING_SCREEN_SHOWED.key, params)
            }

            fun logPermissionScreenShowed() {
                val params = Bundle()
                logEvent(PERMISSION_SCREEN_SHOWED.key, params)
            }

            fun logRecommendedSettingsScreenShowed() {
                val params = Bundle()
                logEvent(RECOMMENDED_SETTINGS_SCREEN_SHOWED.key, params)
            }

            fun logVerifyEmailScreenShowed() {
                val params = Bundle()
                logEvent(EMAIL_VERIFY_SCREEN_SHOWED.key, params)
            }

            fun logHomeScreenShowed() {
                val params = Bundle()
                logEvent(HOME_SCREEN_SHOWED.key, params)
            }

            /**
             * Records travel_history_screen_showed, not a key that matches this helper's shorter
             * name.
             */
            fun logHistoryScreenShowed() {
                val params = Bundle()
                logEvent(TRAVEL_HISTORY_SCREEN_SHOWED.key, params)
            }

            fun logPlacesScreenShowed() {
                val params = Bundle()
                logEvent(PLACES_SCREEN_SHOWED.key, params)
            }

            fun logPlaceEditScreenShowed() {
                val params = Bundle()
                logEvent(PLACE_EDIT_SCREEN_SHOWED.key, params)
            }

            /**
             * Records new_place_screen_showed; the "Map" in the helper's name does not appear in
             * the key.
             */
            fun logNewPlaceMapScreenShowed() {
                val params = Bundle()
                logEvent(NEW_PLACE_SCREEN_SHOWED.key, params)
            }

            fun logInviteMembersScreenShowed() {
                val params = Bundle()
                logEvent(INVITE_MEMBER_SCREEN_SHOWED.key, params)
            }

            fun logJoinCircleScreenShowed() {
                val params = Bundle()
                logEvent(JOIN_CIRCLE_SCREEN_SHOWED.key, params)
            }

            fun logCreateOrJoinCircleScreenShowed() {
                val params = Bundle()
                logEvent(CREATE_OR_JOIN_CIRCLE_SCREEN_SHOWED.key, params)
            }

            fun logSettingsScreenShowed() {
                val params = Bundle()
                logEvent(SETTINGS_SCREEN_SHOWED.key, params)
            }

            /**
             * Uses the same subscription_screen_type key that logSubscribeSuccessful sets, so
             * screen views and purchases can be grouped by screen type.
             */
            fun logSubscriptionsScreenShowed(subscriptionScreenType: String) {
                val params = Bundle()
                params.putString(AppEventParameter.SUBSCRIPTION_SCREEN_TYPE.key, subscriptionScreenType)
                logEvent(SUBSCRIPTIONS_SCREEN_SHOWED.key, params)
            }

            /**
             * feature_type here matches the key that logSubscribeSuccessful sets, so the one-plan
             * screen view and a later purchase share that dimension.
             */
            fun logSubscriptionsScreenOnePlanShowed(FeatureType: String) {
                val params = Bundle()
                params.putString(AppEventParameter.FEATURE_TYPE.key, FeatureType)
                logEvent(ONE_PLAN_SUBSCRIPTIONS_SCREEN_SHOWED.key, params)
            }

            fun logApprovalRequiredScreenShowed() {
                val params = Bundle()
                logEvent(APPROVAL_REQUIRED_SCREEN_SHOWED.key, params)
            }

            fun logEditCircleMemberScreenShowed() {
                val params = Bundle()
                logEvent(EDIT_MEMBER_SCREEN_SHOWED.key, params)
            }

            fun logFamilyScreenShowed() {
                val params = Bundle()
                logEvent(FAMILY_SCREEN_SHOWED.key, params)
            }

            fun logAccountSettingsScreenShowed() {
                val params = Bundle()
                logEvent(ACCOUNT_SETTINGS_SCREEN_SHOWED.key, params)
            }

            fun logAppSettingsScreenShowed() {
                val params = Bundle()
                logEvent(APP_SETTINGS_SCREEN_SHOWED.key, params)
            }

            fun logPointsTutorialScreenShowed() {
                val params = Bundle()
                logEvent(POINTS_TUTORIAL_SCREEN_SHOWED.key, params)
            }

            fun logHelpScreenShowed() {
                val params = Bundle()
                logEvent(HELP_SCREEN_SHOWED.key, params)
            }

            fun logQuestsScreenShowed() {
                val params = Bundle()
                logEvent(QUESTS_SCREEN_SHOWED.key, params)
            }

            fun logNewQuestScreenShowed() {
                val params = Bundle()
                logEvent(NEW_QUEST_SCREEN_SHOWED.key, params)
            }

            fun logEditQuestScreenShowed() {
                val params = Bundle()
                logEvent(EDIT_QUEST_SCREEN_SHOWED.key, params)
            }

            fun logQuestDetailsScreenShowed() {
                val params = Bundle()
                logEvent(QUEST_DETAILS_SCREEN_SHOWED.key, params)
            }

            fun logUserAgeScreenShowed() {
                val params = Bundle()
                logEvent(USER_AGE_SCREEN_SHOWED.key, params)
            }

            fun logWebPageScreenShowed() {
                val params = Bundle()
                logEvent(WEB_PAGE_SCREEN_SHOWED.key, params)
            }

            fun logAssignMemberScreenShowed() {
                val params = Bundle()
                logEvent(ASSIGN_MEMBERS_SCREEN_SHOWED.key, params)
            }

            fun logPrivacySettingsScreenShowed() {
                val params = Bundle()
                logEvent(PRIVACY_SETTINGS_SCREEN_SHOWED.key, params)
            }

            fun logQuestHistoryScreenShowed() {
                val params = Bundle()
                logEvent(QUEST_HISTORY_SCREEN_SHOWED.key, params)
            }

            fun logBroadcastHistoryScreenShowed() {
                val params = Bundle()
                logEvent(BROADCAST_HISTORY_SCREEN_SHOWED.key, params)
            }

            fun logBroadcastCardScreenShowed() {
                val params = Bundle()
                logEvent(BROADCAST_CARD_SCREEN_SHOWED.key, params)
            }

            /**
             * Logged on every call; nothing here limits it to once per screen visit, so the count
             * depends on how often the caller invokes it.
             */
            fun logSubscriptionsScreenScrolled() {
                val params = Bundle()
                logEvent(SUBSCRIPTION_SCREEN_SCROLLED.key, params)
            }

            /**
             * Records skip_invite_button_clicked, a key whose wording differs from this helper's
             * name.
             */
            fun logOnboardingInviteSkipped() {
                val params = Bundle()
                logEvent(SKIP_INVITE_BUTTON_CLICKED.key, params)
            }

            fun logSubscriptionPopupShowed() {
                val params = Bundle()
                logEvent(SUB_POPUP_SHOWED.key, params)
            }

            fun logSubscriptionsPurchaseStartPopupShowed() {
                val params = Bundle()
                logEvent(SUB_PURCHASE_START_POPUP_SHOWED.key, params)
            }

            fun logSignUpButtonClicked(signUpType: String) {
                val params = Bundle()
                params.putString(AppEventParameter.PROVIDER_TYPE.key, signUpType)
                logEvent(SIGN_UP_BUTTON_CLICKED.key, params)
            }

            /**
             * Recorded without parameters, so the event holds no SKU or token details.
             */
            fun logPurchaseTokenUsedByAnotherUser() {
                val params = Bundle()
                logEvent(PURCHASE_TOKEN_USED_BY_ANOTHER_USER.key, params)
            }

            /**
             * Switch state is sent as the string "true" or "false" under switch_state, rather than
             * as a numeric value; all six switch helpers follow the same convention.
             */
            fun logBatterySaverSwitchClicked(switchState: Boolean) {
                val params = Bundle()
                params.putString(AppEventParameter.SWITCH_STATE.key, switchState.toString())
                logEvent(BATTERY_SAVER_SWITCH_CLICKED.key, params)
            }

            fun logBatteryOptimizationSwitchClicked(switchState: Boolean) {
                val params = Bundle()
                params.putString(AppEventParameter.SWITCH_STATE.key, switchState.toString())
                logEvent(BATTERY_OPTIMIZATION_SWITCH_CLICKED.key, params)
            }

            fun logNotificationSwitchClicked(switchState: Boolean) {
                val params = Bundle()
                params.putString(AppEventParameter.SWITCH_STATE.key, switchState.toString())
                logEvent(NOTIFICATION_SWITCH_CLICKED.key, params)
            }

            fun logWifiSwitchClicked(switchState: Boolean) {
                val params = Bundle()
                params.putString(AppEventParameter.SWITCH_STATE.key, switchState.toString())
                logEvent(WI_FI_SWITCH_CLICKED.key, params)
            }

            /**
             * Plain click event; it holds no record of which permission switches were on when the
             * user continued.
             */
            fun logContinuePermissionScreenClicked() {
                val params = Bundle()
                logEvent(CONTINUE_PERMISSION_SCREEN_CLICKED.key, params)
            }

            fun logRemindMeLaterButtonClicked() {
                val params = Bundle()
                logEvent(REMIND_ME_LATER_BUTTON_CLICKED.key, params)
            }

            /**
             * Uses the same switch_state key as the battery, notification and Wi-Fi helpers, so
             * all switch events can be filtered by state the same way.
             */
            fun logLocationPermissionSwitchClicked(switchState: Boolean) {
                val params = Bundle()
                params.putString(AppEventParameter.SWITCH_STATE.key, switchState.toString())
                logEvent(LOCATION_PERMISSION_SWITCH_CLICKED.key, params)
            }

            fun logMotionPermissionSwitchClicked(switchState: Boolean) {
                val params = Bundle()
                params.putString(AppEventParameter.SWITCH_STATE.key, switchState.toString())
                logEvent(MOTION_PERMISSION_SWITCH_CLICKED.key, params)
            }

            /**
             * The three email-verification button helpers use shortened BT_ keys, for example
             * email_verify_continue_bt_clicked.
             */
            fun logVerifyEmailContinueButtonClicked() {
                val params = Bundle()
                logEvent(EMAIL_VERIFY_CONTINUE_BT_CLICKED.key, params)
            }

            fun logVerifyEmailSignOutButtonClicked() {
                val params = Bundle()
                logEvent(EMAIL_VERIFY_SIGN_OUT_BT_CLICKED.key, params)
            }

            fun logVerifyEmailResendEmailButtonClicked() {
                val params = Bundle()
                logEvent(EMAIL_VERIFY_RESEND_BT_CLICKED.key, params)
            }

            fun logMemberInMapSelected() {
                val params = Bundle()
                logEvent(MEMBER_IN_MAP_SELECTED.key, params)
            }

            /**
             * Records email_verification_success, listed with the System events, without any
             * parameters.
             */
            fun logEmailVerifiedSuccessfully() {
                val params = Bundle()
                logEvent(EMAIL_VERIFICATION_SUCCESS.key, params)
            }

            fun logChangeEmailScreenShowed() {
                val params = Bundle()
                logEvent(CHANGE_EMAIL_SCREEN_SHOWED.key, params)
            }

            /**
             * Records email_changed_success; the key's word order differs from this helper's name.
             */
            fun logChangeEmailCompletedSuccessfully() {
                val params = Bundle()
                logEvent(EMAIL_CHANGED_SUCCESS.key, params)
            }

            /**
             * Single sink for every event helper. The event is sent only when
             * forceRegisterFirebaseEvent or isEnabled() is true, both read at call time. Any
             * exception, including one thrown by the SDK, is caught and passed to Logger.error, so
             * a failed analytics call never reaches the calling code.
             */
            private fun logEvent(eventName: String, params: Bundle) {
                try {
                    if (forceRegisterFirebaseEvent || isEnabled()) {
                        firebaseAnalytics.logEvent(eventName, params)
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }


        }
    }
}
