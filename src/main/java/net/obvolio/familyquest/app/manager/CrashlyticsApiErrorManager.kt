package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.api.core.ApiClient

object CrashlyticsApiErrorManager {

    /**
     * Checked with a case-sensitive contains, not equality, so a 401 message still matches when
     * this sentence is surrounded by other text. It is only consulted when log401ApiError gets a
     * null error number.
     */
    const val USER_DEVICE_CHANGED_ERROR_MESSAGE =
        "User device changed! Please update your current deviceId first."

    /**
     * Each endpoint constant is compared for exact string equality against the URL after the host
     * prefix is stripped. A trailing slash, a query string or any extra path segment gives a
     * different string, which falls to the else branch and logs nothing.
     */
    private const val ACCOUNT_API = "api/account"
    private const val AVAILABLE_SUBSCRIPTION_POST_API = "api/subscription-availability-check-requests"
    private const val EXTERNAL_ALERT_CONTACTS_API = "api/external-alert-contacts"
    private const val GET_CONFIG_API = "api/config"
    private const val GET_HISTORY_API = "api/timeline-history"
    private const val GET_INVITES_API = "api/invites/{code}"
    private const val GET_LAST_EVENT_API = "api/timeline-last-event"
    private const val GET_NOTIFICATIONS_API = "api/timeline-notifications"
    private const val GET_POST_CIRCLES_API = "api/circles"
    private const val GET_POST_MEMBERS_SHIPS_API = "api/memberships"
    private const val GET_POST_PLACES_API = "api/places"
    /**
     * This geocoding path and the other "extensions/" paths sit under the same host, so the one
     * prefix strip used for the "api/" paths also works for them.
     */
    private const val GOOGLE_API = "extensions/geocoding/google"
    private const val LAST_STATE_POST_API = "api/update-requests"
    private const val NOMINATIM_API = "extensions/geocoding/nominatim"
    private const val POST_ALERT_BROADCAST_API = "api/alert-broadcasts"
    private const val POST_INVITES_API = "api/invites"
    private const val REQUEST_UPLOAD_URL_API = "extensions/sign-s3-url"
    private const val RING_MEMBER_DEVICE_POST_API = "api/ring-requests"
    private const val SUBSCRIPTIONS_API = "api/subscriptions"
    /**
     * The same rule as the invites template applies here: "api/circles/42" equals neither
     * "api/circles" nor "api/circles/{id}", so only a URL carrying the literal "{id}" reaches the
     * update/delete circles helpers.
     */
    private const val UPDATE_DELETE_CIRCLES_API = "api/circles/{id}"
    private const val UPDATE_DELETE_MEMBERS_SHIPS_API = "api/memberships/{id}"
    private const val UPDATE_DELETE_PLACES_API = "api/places/{id}"
    private const val WATCH_RULE_API = "api/watch-rules"

    /**
     * Maps error codes 0, 1 and 2 to the bad-header, expired-token and device-changed helpers. Any
     * other non-null code, for example 5, is dropped without logging. A null code falls back to
     * inspecting the message text.
     */
    fun log401ApiError(errorNumber: Int?, error: String) {
        // The let block ends in a when that evaluates to Unit, which is never null. So the elvis
        // branch runs only when errorNumber itself is null, never as a second report after a code
        // was handled.
        errorNumber?.let {
            when (errorNumber) {
                0 -> {
                    log401BadHeaderError(error)
                }
                1 -> {
                    log401ExpiredTokenError(error)
                }
                2 -> {
                    log401DeviceChangedError(error)
                }
                else -> {}
            }
        } ?: run {
            // Example: null code with a message containing USER_DEVICE_CHANGED_ERROR_MESSAGE goes
            // to the device-changed helper. Null code with any other text, including an empty
            // message, goes to the expired-token helper.
            if (error.contains(USER_DEVICE_CHANGED_ERROR_MESSAGE)) {
                log401DeviceChangedError(error)
            } else {
                log401ExpiredTokenError(error)
            }
        }
    }

    fun log404ApiError(apiUrl: String, error: String) =
        when (apiUrl.removePrefix("https://${ApiClient.hostUrl}/")) {
            // A 404 on the account endpoint is not reported
            ACCOUNT_API -> {}
            // The remaining branches map each endpoint constant one-to-one onto its own 404
            // helper, so adding an endpoint needs a constant, a branch here and a helper.
            AVAILABLE_SUBSCRIPTION_POST_API -> log404AvailableSubscriptionsApiError(error)
            EXTERNAL_ALERT_CONTACTS_API -> log404ExternalAlertContactsApiError(error)
            GET_CONFIG_API -> log404ConfigApiError(error)
            GET_HISTORY_API -> log404GetHistoryApiError(error)
            GET_INVITES_API -> log404GetInvitesApiError(error)
            GET_LAST_EVENT_API -> log404TimeLineLastEventApiError(error)
            GET_NOTIFICATIONS_API -> log404InAppNotificationsApiError(error)
            GET_POST_CIRCLES_API -> log404GetOrPostCirclesApiError(error)
            GET_POST_MEMBERS_SHIPS_API -> log404GetOrPostMemberShipsApiError(error)
            GET_POST_PLACES_API -> log404GetOrPostPlacesApiError(error)
            GOOGLE_API -> log404GeocodingGoogleApiError(error)
            LAST_STATE_POST_API -> log404UpdateRequestsApiError(error)
            NOMINATIM_API -> log404GeocodingNominatimApiError(error)
            POST_ALERT_BROADCAST_API -> log404AlertBroadcastsApiError(error)
            POST_INVITES_API -> log404PostInvitesApiError(error)
            REQUEST_UPLOAD_URL_API -> log404S3ApiError(error)
            RING_MEMBER_DEVICE_POST_API -> log404RingRequestsApiError(error)
            SUBSCRIPTIONS_API -> log404SubscriptionsApiError(error)
            UPDATE_DELETE_CIRCLES_API -> log404UpdateOrDeleteCirclesApiError(error)
            UPDATE_DELETE_MEMBERS_SHIPS_API -> log404UpdateOrDeleteMemberShipsApiError(error)
            UPDATE_DELETE_PLACES_API -> log404UpdateOrDeletePlacesApiError(error)
            // Unknown paths land in the else branch below and are not reported. A new endpoint
            // stays silent for 404 until it gets a branch.
            WATCH_RULE_API -> log404WatchRuleApiError(error)
            else -> {}
        }

    /**
     * Uses the same prefix stripping and exact matching as log404ApiError. The one difference in
     * the table is that the account endpoint is reported here rather than skipped.
     */
    fun log422ApiError(apiUrl: String, error: String) =
        when (apiUrl.removePrefix("https://${ApiClient.hostUrl}/")) {
            // Unlike the 404 table, a 422 from the account endpoint is sent to its own helper.
            ACCOUNT_API -> log422AccountApiError(error)
            AVAILABLE_SUBSCRIPTION_POST_API -> log422AvailableSubscriptionsApiError(error)
            EXTERNAL_ALERT_CONTACTS_API -> log422ExternalAlertContactsApiError(error)
            GET_CONFIG_API -> log422ConfigApiError(error)
            GET_HISTORY_API -> log422GetHistoryApiError(error)
            GET_INVITES_API -> log422GetInvitesApiError(error)
            GET_LAST_EVENT_API -> log422TimeLineLastEventApiError(error)
            GET_NOTIFICATIONS_API -> log422InAppNotificationsApiError(error)
            GET_POST_CIRCLES_API -> log422GetOrPostCirclesApiError(error)
            GET_POST_MEMBERS_SHIPS_API -> log422GetOrPostMemberShipsApiError(error)
            GET_POST_PLACES_API -> log422GetOrPostPlacesApiError(error)
            GOOGLE_API -> log422GeocodingGoogleApiError(error)
            LAST_STATE_POST_API -> log422UpdateRequestsApiError(error)
            NOMINATIM_API -> log422GeocodingNominatimApiError(error)
            POST_ALERT_BROADCAST_API -> log422AlertBroadcastsApiError(error)
            POST_INVITES_API -> log422PostInvitesApiError(error)
            REQUEST_UPLOAD_URL_API -> log422S3ApiError(error)
            RING_MEMBER_DEVICE_POST_API -> log422RingRequestsApiError(error)
            SUBSCRIPTIONS_API -> log422SubscriptionsApiError(error)
            UPDATE_DELETE_CIRCLES_API -> log422UpdateOrDeleteCirclesApiError(error)
            UPDATE_DELETE_MEMBERS_SHIPS_API -> log422UpdateOrDeleteMemberShipsApiError(error)
            UPDATE_DELETE_PLACES_API -> log422UpdateOrDeletePlacesApiError(error)
            // Paths not listed above are ignored, just as in the 404 and 500 tables.
            WATCH_RULE_API -> log422WatchRuleApiError(error)
            else -> {}
        }

    /**
     * Has the same table as log422ApiError, including the account endpoint, but routes every path
     * to its 500 helper. A path missing from this table is not reported for 500 even if another
     * status table handles it.
     */
    fun log500ApiError(apiUrl: String, error: String) =
        when (apiUrl.removePrefix("https://${ApiClient.hostUrl}/")) {
            // A 500 from the account endpoint is logged, just as a 422 is, while a 404 from it is
            // not.
            ACCOUNT_API -> log500AccountApiError(error)
            AVAILABLE_SUBSCRIPTION_POST_API -> log500AvailableSubscriptionsApiError(error)
            EXTERNAL_ALERT_CONTACTS_API -> log500ExternalAlertContactsApiError(error)
            GET_CONFIG_API -> log500ConfigApiError(error)
            GET_HISTORY_API -> log500GetHistoryApiError(error)
            GET_INVITES_API -> log500GetInvitesApiError(error)
            GET_LAST_EVENT_API -> log500TimeLineLastEventApiError(error)
            GET_NOTIFICATIONS_API -> log500InAppNotificationsApiError(error)
            GET_POST_CIRCLES_API -> log500GetOrPostCirclesApiError(error)
            GET_POST_MEMBERS_SHIPS_API -> log500GetOrPostMemberShipsApiError(error)
            GET_POST_PLACES_API -> log500GetOrPostPlacesApiError(error)
            GOOGLE_API -> log500GeocodingGoogleApiError(error)
            LAST_STATE_POST_API -> log500UpdateRequestsApiError(error)
            NOMINATIM_API -> log500GeocodingNominatimApiError(error)
            POST_ALERT_BROADCAST_API -> log500AlertBroadcastsApiError(error)
            POST_INVITES_API -> log500PostInvitesApiError(error)
            REQUEST_UPLOAD_URL_API -> log500S3ApiError(error)
            RING_MEMBER_DEVICE_POST_API -> log500RingRequestsApiError(error)
            SUBSCRIPTIONS_API -> log500SubscriptionsApiError(error)
            UPDATE_DELETE_CIRCLES_API -> log500UpdateOrDeleteCirclesApiError(error)
            UPDATE_DELETE_MEMBERS_SHIPS_API -> log500UpdateOrDeleteMemberShipsApiError(error)
            UPDATE_DELETE_PLACES_API -> log500UpdateOrDeletePlacesApiError(error)
            WATCH_RULE_API -> log500WatchRuleApiError(error)
            else -> {}
        }

    /**
     * Takes no URL or status and does no routing. Every error passed here is logged with this
     * function as its top frame, so these reports are not separated by endpoint.
     */
    fun logAnotherApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    /**
     * The Exception is constructed inside this helper, so its recorded stack trace starts in this
     * function. Merging helpers with identical bodies would leave their reports with the same top
     * frame.
     */
    private fun log401ExpiredTokenError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    /**
     * Reached from a code of 2 or, with a null code, from a message containing the device-changed
     * text.
     */
    private fun log401DeviceChangedError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    /**
     * Reached only from an explicit error code of 0; the text fallback never chooses it.
     */
    private fun log401BadHeaderError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    /**
     * Start of the 404 helpers. Each is reached from exactly one branch of log404ApiError, and no
     * 404 helper exists for the account endpoint because that branch logs nothing.
     */
    private fun log404ConfigApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404AlertBroadcastsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404ExternalAlertContactsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404GetOrPostCirclesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404UpdateOrDeleteCirclesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404GetOrPostMemberShipsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404UpdateOrDeleteMemberShipsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404GetHistoryApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404InAppNotificationsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404PostInvitesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404GetInvitesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404GetOrPostPlacesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    /**
     * Needs the literal "api/places/{id}" path to be reached, per the template matching described
     * at the constants.
     */
    private fun log404UpdateOrDeletePlacesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404SubscriptionsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404AvailableSubscriptionsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404WatchRuleApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404UpdateRequestsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404RingRequestsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404TimeLineLastEventApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    /**
     * Reached for the "extensions/sign-s3-url" path; like the geocoding helpers below, it has the
     * same body as the "api/" helpers.
     */
    private fun log404S3ApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404GeocodingGoogleApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log404GeocodingNominatimApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    /**
     * Start of the 422 helpers. Each is reached from exactly one branch of log422ApiError.
     */
    private fun log422ConfigApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422AlertBroadcastsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422ExternalAlertContactsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422GetOrPostCirclesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422UpdateOrDeleteCirclesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422GetOrPostMemberShipsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422UpdateOrDeleteMemberShipsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422GetHistoryApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422InAppNotificationsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422PostInvitesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422GetInvitesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422GetOrPostPlacesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422UpdateOrDeletePlacesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422SubscriptionsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422AvailableSubscriptionsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    /**
     * Has no 404 counterpart, because log404ApiError discards account-endpoint errors.
     */
    private fun log422AccountApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422WatchRuleApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422UpdateRequestsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422RingRequestsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422TimeLineLastEventApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422S3ApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log422GeocodingGoogleApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    /**
     * Last 422 helper. Each helper repeats the same wrap-and-log body, so changing how errors are
     * reported means changing every helper or CrashlyticsManager.logException itself.
     */
    private fun log422GeocodingNominatimApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    /**
     * Start of the 500 helpers. Each is reached from exactly one branch of log500ApiError.
     */
    private fun log500ConfigApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500AlertBroadcastsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500ExternalAlertContactsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500GetOrPostCirclesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500UpdateOrDeleteCirclesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500GetOrPostMemberShipsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500UpdateOrDeleteMemberShipsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500GetHistoryApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500InAppNotificationsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500PostInvitesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500GetInvitesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500GetOrPostPlacesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500UpdateOrDeletePlacesApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500SubscriptionsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500AvailableSubscriptionsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    /**
     * The account endpoint's 500 helper, matching the 422 one; only 404 drops this endpoint.
     */
    private fun log500AccountApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500WatchRuleApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500UpdateRequestsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500RingRequestsApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500TimeLineLastEventApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500S3ApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    private fun log500GeocodingGoogleApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

    /**
     * Last 500 helper. Like the others, it forwards only the message text, so the status and
     * endpoint can be told apart in a report only through this function's frame in the stack
     * trace.
     */
    private fun log500GeocodingNominatimApiError(error: String) = CrashlyticsManager.logException(
        throwable = Exception(error)
    )

}
