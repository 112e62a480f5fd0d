/*
 * Lists the MQTT topic namespaces, each with its topic path segment, whether its topics nest under
 * a circle, and a local broadcast action name. By default the segment is the constant name passed
 * through toCamelCaseWithRootLocale. The driving-ticket constants prefix that segment with a
 * ticket segment and a slash, and MQTTEventType turns that slash into a dot.
 */
package net.obvolio.familyquest.service.mqtt

import net.obvolio.familyquest.extension.toCamelCaseWithRootLocale

enum class MQTTTopicNamespace(val enabled: Boolean = true) {
  LOCATION,
  DATA_SHARING,
  LOCATION_SHARING,
  BATTERY_STATE,
  PLACE,
  CHECK_IN,
  DEBUG_EVENT,
  /**
   * No MQTTEventType constant points to DEVICE_USAGE, so no event string is derived from this
   * namespace.
   */
  DEVICE_USAGE {
    override fun topicNamespace(): String =
        "ticket".toCamelCaseWithRootLocale() + "/" + name.toCamelCaseWithRootLocale()
  },
  SPEED_LIMIT {
    override fun topicNamespace(): String =
        "ticket".toCamelCaseWithRootLocale() + "/" + name.toCamelCaseWithRootLocale()
  },
  HARD_BRAKING {
    override fun topicNamespace(): String =
        "ticket".toCamelCaseWithRootLocale() + "/" + name.toCamelCaseWithRootLocale()
  },
  RAPID_ACCELERATION {
    override fun topicNamespace(): String =
        "ticket".toCamelCaseWithRootLocale() + "/" + name.toCamelCaseWithRootLocale()
  },
  HIGH_SPEED_LIMIT {
    override fun topicNamespace(): String =
        "ticket".toCamelCaseWithRootLocale() + "/" + name.toCamelCaseWithRootLocale()
  },
  SIGN_IN_STATUS {
    override fun isRelatedToCircle(): Boolean = true
  },
  BATTERY_SAVER_MODE,
  WIFI_STATE,
  PHYSICAL_ACTIVITY_PERMISSION,
  BATTERY_OPTIMIZATION_STATE;

  open fun topicNamespace(): String = name.toCamelCaseWithRootLocale()

  open fun isRelatedToCircle(): Boolean = true

  /**
   * Built from the raw enum name rather than the camel-case form; getByLocalBroadcastActionName
   * reverses it with an exact match and returns null when nothing matches.
   */
  fun localBroadcastActionName(): String = "publishToNameSpace." + name

  companion object {
    /**
     * A fixed list that leaves out the place, check-in, debug and ticket namespaces, and a new
     * list is built on each call.
     */
    fun namespacesToSubscribeTo(): List<MQTTTopicNamespace> =
        arrayListOf(
            LOCATION,
            DATA_SHARING,
            LOCATION_SHARING,
            BATTERY_STATE,
            SIGN_IN_STATUS,
            BATTERY_SAVER_MODE,
            WIFI_STATE,
            PHYSICAL_ACTIVITY_PERMISSION,
            BATTERY_OPTIMIZATION_STATE)

    fun getByLocalBroadcastActionName(broadcastActionName: String): MQTTTopicNamespace? =
        values().firstOrNull { it.localBroadcastActionName() == broadcastActionName }
  }
}
