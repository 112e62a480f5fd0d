package net.obvolio.familyquest.service.mqtt

import java.util.Locale
import net.obvolio.familyquest.extension.toLowerUnderScoreWithRootLocale
import net.obvolio.familyquest.util.Logger

/**
 * Identifies one MQTT topic; circleId is only used when the namespace is circle related.
 */
class MQTTTopic(val userId: String, val circleId: String?, val namespace: MQTTTopicNamespace) {
  val path: String
    get() {
      // If circleId is null here, the path contains the text "null".
      return if (namespace.isRelatedToCircle()) {
        String.format(
            Locale.ENGLISH,
            TOPIC_FULL_PATH_PATTERN_CIRCLE_RELATED,
            circleId,
            userId,
            namespace.topicNamespace())
      } else {
        String.format(
            Locale.ENGLISH, TOPIC_FULL_PATH_PATTERN_NON_CIRCLE_RELATED, userId, namespace.topicNamespace())
      }
    }

  companion object {
    private const val TOPIC_PREFIX = "timeline/"
    /**
     * Gives, for example, timeline/circles/c1/users/u1/location.
     */
    const val TOPIC_FULL_PATH_PATTERN_CIRCLE_RELATED = TOPIC_PREFIX + "circles/%s/users/%s/%s"
    const val TOPIC_FULL_PATH_PATTERN_NON_CIRCLE_RELATED = TOPIC_PREFIX + "users/%s/%s"

    /**
     * Returns null for a topic without the prefix or one that cannot be parsed, instead of
     * throwing.
     */
    fun parse(topic: String): MQTTTopic? {
      return try {
        if (topic.startsWith("timeline/")) {
          val shouldBeExtracted = topic.removePrefix("timeline/")
          // Either users/{user}/{namespace} or circles/{circle}/users/{user}/{namespace}
          val split = shouldBeExtracted.split("/")
          // The first segment tells the circle form from the user form; a missing index may throw
          // and yields null.
          val circleExists = split[0] == "circles"
          val circleIndex = if (circleExists) 1 else null
          val userIndex = if (circleExists) 3 else 1
          // Circle form puts the namespace at index 4, the user form at index 2.
          val namespaceIndex = circleIndex?.plus(3) ?: 2
          val circleID = if (circleIndex == null) null else split[circleIndex]
          val userID = split[userIndex]
          // The remaining segments form the namespace, which may itself hold a slash; it is matched
          // against each topic namespace, else the camel-case text is turned back into the enum name.
          val namespacePath = split.drop(namespaceIndex).joinToString("/")
          val namespace = MQTTTopicNamespace.values().firstOrNull { it.topicNamespace() == namespacePath }
              ?: MQTTTopicNamespace.valueOf(namespacePath.toLowerUnderScoreWithRootLocale().uppercase(Locale.ROOT))
          MQTTTopic(userID, circleID, namespace)
        } else {
          Logger.error("Error while parsing MQTT topic!")
          null
        }
      } catch (e: Exception) {
        Logger.error(e)
        null
      }
    }
  }
}
