/*
 * Names each event kind sent over MQTT and ties it to a topic namespace, a dotted event-type
 * string and a flag for whether its payload carries a location. Each constant builds its string
 * from its namespace's topicNamespace() plus a verb suffix, and getByEventTypeString maps a string
 * back to a constant. Several constants share one namespace (BATTERY_STATE, PLACE, DEBUG_EVENT),
 * so the namespace alone does not identify an event and only the suffix tells them apart. The
 * ticket-based constants swap the slash in their namespace for a dot so that every event string
 * stays dotted.
 */
package net.obvolio.familyquest.service.mqtt

enum class MQTTEventType {
  /**
   * Every property here is a getter, so the string is rebuilt from the namespace on each read
   * rather than stored.
   */
  LOCATION_UPDATED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".updated"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.LOCATION

    override fun containsLocation(): Boolean = true
  },
  DATA_SHARING_UPDATED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".updated"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.DATA_SHARING

    override fun containsLocation(): Boolean = false
  },
  LOCATION_SHARING_UPDATED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".updated"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.LOCATION_SHARING

    override fun containsLocation(): Boolean = false
  },
  BATTERY_STATE_UPDATED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".updated"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.BATTERY_STATE

    override fun containsLocation(): Boolean = false
  },
  /**
   * Shares BATTERY_STATE with BATTERY_STATE_UPDATED, so only the .low suffix keeps the two event
   * strings distinct for getByEventTypeString.
   */
  BATTERY_LOW {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".low"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.BATTERY_STATE

    override fun containsLocation(): Boolean = false
  },
  /**
   * PLACE_ENTERED and PLACE_EXITED share the PLACE namespace and differ only by suffix, and both
   * report a location.
   */
  PLACE_ENTERED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".entered"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.PLACE

    override fun containsLocation(): Boolean = true
  },
  PLACE_EXITED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".exited"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.PLACE

    override fun containsLocation(): Boolean = true
  },
  CHECK_IN_UPDATED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".updated"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.CHECK_IN

    override fun containsLocation(): Boolean = true
  },
  /**
   * The ticket namespaces come back as the ticket segment, a slash and the camel-case name, so the
   * slash is replaced by a dot before .registered is appended, giving a string made of three
   * dotted parts.
   */
  SPEED_LIMIT {
    override val eventTypeString: String get() =
        namespace.topicNamespace().replace("/", ".") + ".registered"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.SPEED_LIMIT

    override fun containsLocation(): Boolean = true
  },
  HARD_BRAKING {
    override val eventTypeString: String get() =
        namespace.topicNamespace().replace("/", ".") + ".registered"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.HARD_BRAKING

    override fun containsLocation(): Boolean = true
  },
  RAPID_ACCELERATION {
    override val eventTypeString: String get() =
        namespace.topicNamespace().replace("/", ".") + ".registered"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.RAPID_ACCELERATION

    override fun containsLocation(): Boolean = true
  },
  HIGH_SPEED_LIMIT {
    override val eventTypeString: String get() =
        namespace.topicNamespace().replace("/", ".") + ".registered"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.HIGH_SPEED_LIMIT

    override fun containsLocation(): Boolean = true
  },
  SIGN_IN_STATUS_UPDATED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".updated"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.SIGN_IN_STATUS

    override fun containsLocation(): Boolean = false
  },
  /**
   * The three DEBUG_EVENT constants share one namespace and are told apart only by the generated,
   * ackStateUpdated and receivingStateUpdated suffixes.
   */
  DEBUG_EVENT_GENERATED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".generated"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.DEBUG_EVENT

    override fun containsLocation(): Boolean = false
  },
  DEBUG_EVENT_ACK_STATE_UPDATED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".ackStateUpdated"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.DEBUG_EVENT

    override fun containsLocation(): Boolean = false
  },
  DEBUG_EVENT_RECEIVING_STATE_UPDATED {
    override val eventTypeString: String get() =
        namespace.topicNamespace() + ".receivingStateUpdated"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.DEBUG_EVENT

    override fun containsLocation(): Boolean = false
  },
  BATTERY_SAVER_MODE_UPDATED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".updated"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.BATTERY_SAVER_MODE

    override fun containsLocation(): Boolean = false
  },
  WIFI_STATE_UPDATED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".updated"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.WIFI_STATE

    override fun containsLocation(): Boolean = false
  },
  PHYSICAL_ACTIVITY_PERMISSION_UPDATED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".updated"

    override val namespace: MQTTTopicNamespace get() =
        MQTTTopicNamespace.PHYSICAL_ACTIVITY_PERMISSION

    override fun containsLocation(): Boolean = false
  },
  BATTERY_OPTIMIZATION_STATE_UPDATED {
    override val eventTypeString: String get() = namespace.topicNamespace() + ".updated"

    override val namespace: MQTTTopicNamespace get() = MQTTTopicNamespace.BATTERY_OPTIMIZATION_STATE

    override fun containsLocation(): Boolean = false
  };

  /**
   * Each value must differ from every other constant's, because lookup returns the first constant
   * whose string matches.
   */
  abstract val eventTypeString: String

  abstract val namespace: MQTTTopicNamespace

  /**
   * True only for location, place, check-in and the four driving tickets, and false for every
   * state, sharing, sign-in and debug event.
   */
  abstract fun containsLocation(): Boolean

  companion object {
    /**
     * Scans values() in declaration order with an exact, case-sensitive comparison and returns
     * null when no constant matches.
     */
    fun getByEventTypeString(eventTypeString: String): MQTTEventType? =
        values().firstOrNull { it.eventTypeString == eventTypeString }
  }
}
