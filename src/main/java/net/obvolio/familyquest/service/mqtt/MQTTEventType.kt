package net.obvolio.familyquest.service.mqtt

/**
 * Each event type maps to one topic namespace and a dotted event string built from that namespace
 * plus a suffix.
 */
enum class MQTTEventType {
  LOCATION_UPDATED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".updated"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.LOCATION

    override fun containsLocation(): Boolean = true
  },
  DATA_SHARING_UPDATED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".updated"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.DATA_SHARING

    override fun containsLocation(): Boolean = false
  },
  LOCATION_SHARING_UPDATED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".updated"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.LOCATION_SHARING

    override fun containsLocation(): Boolean = false
  },
  BATTERY_STATE_UPDATED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".updated"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.BATTERY_STATE

    override fun containsLocation(): Boolean = false
  },
  BATTERY_LOW {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".low"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.BATTERY_STATE

    override fun containsLocation(): Boolean = false
  },
  PLACE_ENTERED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".entered"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.PLACE

    override fun containsLocation(): Boolean = true
  },
  PLACE_EXITED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".exited"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.PLACE

    override fun containsLocation(): Boolean = true
  },
  CHECK_IN_UPDATED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".updated"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.CHECK_IN

    override fun containsLocation(): Boolean = true
  },
  /**
   * Ticket namespaces contain a slash, so it is replaced to keep the event string dotted
   * throughout.
   */
  SPEED_LIMIT {
    override fun getEventTypeString(): String =
        getNamespace().topicNamespace().replace("/", ".") + ".registered"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.SPEED_LIMIT

    override fun containsLocation(): Boolean = true
  },
  HARD_BRAKING {
    override fun getEventTypeString(): String =
        getNamespace().topicNamespace().replace("/", ".") + ".registered"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.HARD_BRAKING

    override fun containsLocation(): Boolean = true
  },
  RAPID_ACCELERATION {
    override fun getEventTypeString(): String =
        getNamespace().topicNamespace().replace("/", ".") + ".registered"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.RAPID_ACCELERATION

    override fun containsLocation(): Boolean = true
  },
  HIGH_SPEED_LIMIT {
    override fun getEventTypeString(): String =
        getNamespace().topicNamespace().replace("/", ".") + ".registered"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.HIGH_SPEED_LIMIT

    override fun containsLocation(): Boolean = true
  },
  SIGN_IN_STATUS_UPDATED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".updated"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.SIGN_IN_STATUS

    override fun containsLocation(): Boolean = false
  },
  DEBUG_EVENT_GENERATED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".generated"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.DEBUG_EVENT

    override fun containsLocation(): Boolean = false
  },
  DEBUG_EVENT_ACK_STATE_UPDATED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".ackStateUpdated"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.DEBUG_EVENT

    override fun containsLocation(): Boolean = false
  },
  DEBUG_EVENT_RECEIVING_STATE_UPDATED {
    override fun getEventTypeString(): String =
        getNamespace().topicNamespace() + ".receivingStateUpdated"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.DEBUG_EVENT

    override fun containsLocation(): Boolean = false
  },
  BATTERY_SAVER_MODE_UPDATED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".updated"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.BATTERY_SAVER_MODE

    override fun containsLocation(): Boolean = false
  },
  WIFI_STATE_UPDATED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".updated"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.WIFI_STATE

    override fun containsLocation(): Boolean = false
  },
  PHYSICAL_ACTIVITY_PERMISSION_UPDATED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".updated"

    override fun getNamespace(): MQTTTopicNamespace =
        MQTTTopicNamespace.PHYSICAL_ACTIVITY_PERMISSION

    override fun containsLocation(): Boolean = false
  },
  BATTERY_OPTIMIZATION_STATE_UPDATED {
    override fun getEventTypeString(): String = getNamespace().topicNamespace() + ".updated"

    override fun getNamespace(): MQTTTopicNamespace = MQTTTopicNamespace.BATTERY_OPTIMIZATION_STATE

    override fun containsLocation(): Boolean = false
  };

  /**
   * Must be unique across entries, because getByEventTypeString returns the first match only.
   */
  abstract fun getEventTypeString(): String

  abstract fun getNamespace(): MQTTTopicNamespace

  /**
   * True for events whose payload carries a location.
   */
  abstract fun containsLocation(): Boolean

  companion object {
    /**
     * Linear scan over all entries; returns null for an unknown string rather than throwing.
     */
    fun getByEventTypeString(eventTypeString: String): MQTTEventType? =
        values().firstOrNull { it.getEventTypeString() == eventTypeString }
  }
}
