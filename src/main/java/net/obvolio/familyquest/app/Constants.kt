/*
 * Gathers fixed values used across the app: preference and intent keys, unit conversions, time
 * spans in milliseconds, free versus premium limits, and device maker names. All are compile-time
 * constants, so nothing here holds state or needs setup.
 */
package net.obvolio.familyquest.app

object Constants {

    const val IS_REWARDED = "isRewarded"

    const val EMERGENCY_CONTACTS_NUMBERS_LIMIT = 3

    const val TICKET = "ticket"

    // Parameters
    const val METERS_IN_KM = 1000
    /**
     * This is 1609.344 meters rounded down, because the constant is an Int.
     */
    const val METERS_IN_MILE = 1609
    const val TOP_SPEED_KILOMETERS = 120
    const val TOP_SPEED_MILES = 75

    const val NEARBY_PLACES_MAXIMUM_DISTANCE = 500

    /**
     * The millisecond spans below are products of this value, for example 60 × 1000 = 60000 for
     * one minute.
     */
    const val oneSecondInMillis: Long = 1000 // 1 sec
    const val oneMinuteInSeconds = 60
    const val oneMinuteInMillis: Long = 60000 // 1 minute
    const val oneAndHalfMinuteInMillis: Long = 90000
    const val twoMinutesInMillis: Long = 120000 // 1 minute * 2
    const val MAX_IDL_TIME_FOR_CURRENT_USER_MILLIS: Long = 600000 // 1 minute * 10
    const val oneHourInMillis: Long = 3600000 // 1 minute * 60
    /**
     * This is 24 hours: 24 × 3600000 = 86400000.
     */
    const val oneDayInMillis: Long = 86400000
    const val oneWeekInMillis: Long = 604800000
    /**
     * This is thirty days: 30 × 86400000 = 2592000000, which is above Int.MAX_VALUE, so the Long
     * type is required.
     */
    const val oneMonthInMillis: Long = 2592000000

    // Freemium & Premium

    const val FREEMIUM_CREATE_CIRCLE_DAYS = 10
    const val FREEMIUM_INVITE_ADD_PLACE_DAYS = 5

    const val MAX_NUM_OF_CHAR_IN_TEXT = 200
    const val MAX_NUM_OF_CIRCLES = 100
    const val MAX_NUM_OF_BROADCAST_MESSAGE_FREE = 3

    const val MAX_NUM_OF_PLACES_FREE = 1
    const val MAX_NUM_OF_PLACES_PREMIUM = 100

    const val MAX_HISTORY_DAYS_FREE = 2
    const val MAX_HISTORY_DAYS_PREMIUM = 30

    /**
     * The value is zero, so the free tier gets no alerts under this limit.
     */
    const val MAX_NUM_OF_ALERTS_FREE = 0
    const val MAX_NUM_OF_ALERTS_PREMIUM = 10

    const val MAX_NUM_OF_QUEST_FREE = 3

    const val KEY_CIRCLE_ID = "circleId"

    // Device Manufacturers
    const val XIAOMI = "XIAOMI"
    const val HUAWEI = "HUAWEI"
    const val ANDROID = "Android"

    // Maximum time user spend in alert mode
    const val MAXIMUM_ALERT_DURATION = 30 * oneMinuteInMillis.toInt()
}
