package net.obvolio.familyquest.service.mqtt

import android.content.Context
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.User

/**
 * Subscribe to the topics of the given circle.
 *
 * @param circle The circle for which the topics are to be subscribed.
 * @param context The application context.
 * @param user The user for which the topics are to be subscribed.
 * @param topics The list of topics to subscribe to.
 * @return False when nothing was subscribed, [Unit] otherwise.
 */
internal suspend fun subscribeTimeOutValue(
    circle: Circle,
    context: Context,
    user: User,
    topics: List<String>
): Any {

    try {

        // A circle already marked as subscribed skips both connect and subscribe; an absent entry
        // counts as not subscribed.
        if (MqttManager.subscribedToTopicStateMap[circle.id] == true) {

            /*TOPICS TO THIS CIRCLE HAVE ALREADY BEEN SUBSCRIBED*/
            return false
        }

        // Connecting comes before the empty-topics check, so an empty list still opens a
        // connection.
        MqttManager.connect(context, user)

    } catch (exception: Exception) {

        // Connect failures, including a missing token or no internet, reach callers as
        // MQTTSubscribeException.
        throw MqttManager.MQTTSubscribeException(exception)
    }

    try {

        if (topics.isEmpty()) {

            /*THERE IS NOTHING TO SUBSCRIBE*/
            return false
        }

        MqttManager.subscribe(topics, circle)

    } catch (exception: Exception) {

        throw MqttManager.MQTTSubscribeException(exception)
    }

    // Unit rather than true marks a completed subscribe; callers must compare against false.
    return Unit
}
