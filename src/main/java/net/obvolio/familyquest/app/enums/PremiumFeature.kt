/*
 * Maps each premium feature to the images, titles, body texts, animations and notification extras
 * shown on subscription and feature-details screens. Every property is a computed getter that
 * returns an exhaustive when over the constants, so a new constant needs a branch in each. Strings
 * are looked up through Resources on each read and are not cached. TRAVEL_HISTORY texts embed
 * Preferences.premiumFeatureLimits.maxHistoryDays as read at that moment, and animationResId reads
 * the current user's unit setting.
 */
package net.obvolio.familyquest.app.enums

import android.net.Uri
import android.provider.Settings
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.util.Preferences

enum class PremiumFeature {
    TRAVEL_HISTORY,
    DRIVE_REPORT,
    ADD_PLACE,
    TASK_MANAGEMENT,
    QUEST_NOTIFICATION_HISTORY,
    OVER_SPEEDING_NOTIFICATION;

    val subscriptionFeatureImageResId: Int get() {
        return when (this) {
            TRAVEL_HISTORY -> R.drawable.ic_sub_travel_history1
            DRIVE_REPORT -> R.drawable.ic_sub_drive_reports1
            ADD_PLACE -> R.drawable.ic_sub_places
            TASK_MANAGEMENT -> R.drawable.ic_sub_quests
            QUEST_NOTIFICATION_HISTORY -> R.drawable.ic_sub_quest_notification_history
            OVER_SPEEDING_NOTIFICATION -> R.drawable.ic_sub_overspeeding
        }
    }

    val subscriptionFeatureTitleResId: Int get() {
        return when (this) {
            TRAVEL_HISTORY -> R.string.travel_history
            DRIVE_REPORT -> R.string.drive_reports
            ADD_PLACE -> R.string.unlimited_place_alerts
            TASK_MANAGEMENT -> R.string.quests
            QUEST_NOTIFICATION_HISTORY -> R.string.tasks_notifications_history
            OVER_SPEEDING_NOTIFICATION -> R.string.overspeeding_notifications
        }
    }

    /**
     * Despite the name, this returns resolved text, not a resource id. For TRAVEL_HISTORY,
     * maxHistoryDays is passed as the format argument, so a limit of 30 puts 30 into the string's
     * placeholder.
     */
    val subscriptionFeatureDetailsResId: String get() {
        return when (this) {
            TRAVEL_HISTORY -> String.format(
                Resources.getString(R.string.travel_history_details),
                Preferences.premiumFeatureLimits.maxHistoryDays
            )
            DRIVE_REPORT -> Resources.getString(R.string.drive_reports_details)
            ADD_PLACE -> Resources.getString(R.string.places_details)
            // This and the two branches below reuse the same strings that
            // subscriptionScreenDetails returns for these features.
            TASK_MANAGEMENT -> Resources.getString(R.string.subscription_screen_quests_subtitle)
            QUEST_NOTIFICATION_HISTORY -> Resources.getString(R.string.subscription_screen_quests_notification_history_subtitle)
            OVER_SPEEDING_NOTIFICATION -> Resources.getString(R.string.subscription_screen_overspeeding_notification_subtitle)
        }
    }

    /**
     * The last two branches resolve the same strings whose ids subscriptionFeatureTitleResId
     * returns.
     */
    val subscriptionScreenTitle: String get() {
        return when (this) {
            TRAVEL_HISTORY -> Resources.getString(R.string.subscription_screen_history_title)
            DRIVE_REPORT -> Resources.getString(R.string.subscription_screen_drive_report_title)
            ADD_PLACE -> Resources.getString(R.string.subscription_screen_places_title)
            TASK_MANAGEMENT -> Resources.getString(R.string.subscription_screen_quests_title)
            QUEST_NOTIFICATION_HISTORY -> Resources.getString(R.string.tasks_notifications_history)
            OVER_SPEEDING_NOTIFICATION -> Resources.getString(R.string.overspeeding_notifications)
        }
    }

    /**
     * Formats the same way as subscriptionFeatureDetailsResId but with a different source string,
     * so both must keep a placeholder for the day count.
     */
    val subscriptionScreenDetails: String get() {
        return when (this) {
            TRAVEL_HISTORY -> String.format(
                Resources.getString(R.string.subscription_screen_history_subtitle),
                Preferences.premiumFeatureLimits.maxHistoryDays
            )
            DRIVE_REPORT -> Resources.getString(R.string.subscription_screen_drive_report_subtitle)
            ADD_PLACE -> Resources.getString(R.string.subscription_screen_places_subtitle)
            TASK_MANAGEMENT -> Resources.getString(R.string.subscription_screen_quests_subtitle)
            QUEST_NOTIFICATION_HISTORY -> Resources.getString(R.string.subscription_screen_quests_notification_history_subtitle)
            OVER_SPEEDING_NOTIFICATION -> Resources.getString(R.string.subscription_screen_overspeeding_notification_subtitle)
        }
    }

    /**
     * Raw animation resources. The unit check runs on every read, so a changed unit setting
     * applies on the next access.
     */
    val animationResId: Int get() {
        return when (this) {
            TRAVEL_HISTORY -> R.raw.travel_history
            // The comparison with true means a null user config or a null flag falls back to the
            // metric animation. The same holds for the overspeeding branch.
            DRIVE_REPORT -> if (UserManager.currentUserConfig?.isImperialUnit == true) {
                R.raw.drive_reports_mi
            } else {
                R.raw.drive_reports
            }
            ADD_PLACE -> R.raw.places
            TASK_MANAGEMENT -> R.raw.quests
            QUEST_NOTIFICATION_HISTORY -> R.raw.quest_notification_history
            OVER_SPEEDING_NOTIFICATION -> if (UserManager.currentUserConfig?.isImperialUnit == true) {
                R.raw.overspeeding_mi
            } else {
                R.raw.overspeeding_km
            }
        }
    }

    /**
     * The last two branches reuse the subscription subtitle strings rather than separate
     * main-details strings.
     */
    val featureDetailsScreenDetails: String get() {
        return when (this) {
            TRAVEL_HISTORY -> String.format(
                Resources.getString(R.string.travel_history_main_details),
                Preferences.premiumFeatureLimits.maxHistoryDays
            )
            DRIVE_REPORT -> Resources.getString(R.string.drive_reports_main_details)
            ADD_PLACE -> Resources.getString(R.string.add_place_main_details)
            TASK_MANAGEMENT -> Resources.getString(R.string.add_quest_main_details)
            QUEST_NOTIFICATION_HISTORY -> Resources.getString(R.string.subscription_screen_quests_notification_history_subtitle)
            OVER_SPEEDING_NOTIFICATION -> Resources.getString(R.string.subscription_screen_overspeeding_notification_subtitle)
        }
    }

    /**
     * Null only for OVER_SPEEDING_NOTIFICATION, so callers must handle null for that feature's
     * first heading.
     */
    val featureDetailsScreenSubTitle1: String? get() {
        return when (this) {
            TRAVEL_HISTORY -> Resources.getString(R.string.travel_history_details_title1)
            DRIVE_REPORT -> Resources.getString(R.string.drive_summary)
            ADD_PLACE -> Resources.getString(R.string.add_place_extra_details_title1)
            TASK_MANAGEMENT -> Resources.getString(R.string.add_quest_extra_details_title1)
            QUEST_NOTIFICATION_HISTORY -> Resources.getString(R.string.quest_notifications_title)
            OVER_SPEEDING_NOTIFICATION -> null
        }

    }

    /**
     * Null for QUEST_NOTIFICATION_HISTORY and OVER_SPEEDING_NOTIFICATION, which therefore have no
     * second section heading.
     */
    val featureDetailsScreenSubTitle2: String? get() {
        return when (this) {
            TRAVEL_HISTORY -> Resources.getString(R.string.travel_history_details_title2)
            DRIVE_REPORT -> Resources.getString(R.string.road_safety)
            ADD_PLACE -> Resources.getString(R.string.add_place_extra_details_title2)
            TASK_MANAGEMENT -> Resources.getString(R.string.add_quest_extra_details_title2)
            QUEST_NOTIFICATION_HISTORY -> null
            OVER_SPEEDING_NOTIFICATION -> null
        }
    }

    /**
     * Body text for the first section. It is non-null for every feature, even where
     * featureDetailsScreenSubTitle1 is null.
     */
    val featureDetailsScreenSubDetails1: String? get() {
        return when (this) {
            // The third place where the history limit is formatted into text; it reads the current
            // preference each time.
            TRAVEL_HISTORY -> String.format(Resources.getString(R.string.travel_history_details1), Preferences.premiumFeatureLimits.maxHistoryDays)
            DRIVE_REPORT -> Resources.getString(R.string.drive_reports_extra_details1)
            ADD_PLACE -> Resources.getString(R.string.add_place_extra_details1)
            TASK_MANAGEMENT -> Resources.getString(R.string.add_quest_extra_details1)
            QUEST_NOTIFICATION_HISTORY -> Resources.getString(R.string.quest_notifications_details)
            OVER_SPEEDING_NOTIFICATION -> Resources.getString(R.string.top_speed_extra_details)
        }
    }

    /**
     * Body text for the second section. It is null exactly where featureDetailsScreenSubTitle2
     * is null.
     */
    val featureDetailsScreenSubDetails2: String? get() {
        return when (this) {
            TRAVEL_HISTORY -> Resources.getString(R.string.travel_history_details2)
            DRIVE_REPORT -> Resources.getString(R.string.drive_reports_extra_details2)
            ADD_PLACE -> Resources.getString(R.string.add_place_extra_details2)
            TASK_MANAGEMENT -> Resources.getString(R.string.add_quest_extra_details2)
            QUEST_NOTIFICATION_HISTORY -> null
            OVER_SPEEDING_NOTIFICATION -> null
        }
    }

    /**
     * Non-null only for ADD_PLACE and OVER_SPEEDING_NOTIFICATION, the same two features for which
     * notificationBody and notificationSoundResId are non-null.
     */
    val notificationImageResId: Int? get() {
        return when (this) {
            TRAVEL_HISTORY -> null
            DRIVE_REPORT -> null
            ADD_PLACE -> R.drawable.ic_male
            TASK_MANAGEMENT -> null
            QUEST_NOTIFICATION_HISTORY -> null
            OVER_SPEEDING_NOTIFICATION -> R.drawable.ic_female
        }
    }

    val notificationBody: String? get() {
        return when (this) {
            TRAVEL_HISTORY -> null
            DRIVE_REPORT -> null
            ADD_PLACE -> Resources.getString(R.string.place_enter_lottie_notification_title)
            TASK_MANAGEMENT -> null
            QUEST_NOTIFICATION_HISTORY -> null
            OVER_SPEEDING_NOTIFICATION -> Resources.getString(R.string.high_speed_limit_lottie_notification_title)
        }
    }

    /**
     * Despite the name, this returns a Uri. Both non-null cases use the system default
     * notification sound.
     */
    val notificationSoundResId: Uri? get() {
        return when (this) {
            TRAVEL_HISTORY -> null
            DRIVE_REPORT -> null
            ADD_PLACE -> Settings.System.DEFAULT_NOTIFICATION_URI
            TASK_MANAGEMENT -> null
            QUEST_NOTIFICATION_HISTORY -> null
            OVER_SPEEDING_NOTIFICATION -> Settings.System.DEFAULT_NOTIFICATION_URI
        }
    }

}
