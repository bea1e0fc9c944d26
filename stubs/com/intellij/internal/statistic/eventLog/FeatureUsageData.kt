// Stand-in for the IDE platform's FeatureUsageData: the data of one usage event.
package com.intellij.internal.statistic.eventLog

import java.security.MessageDigest

class FeatureUsageData {
  val data: MutableMap<String, Any?> = LinkedHashMap()

  fun addData(key: String, value: Any?): FeatureUsageData {
    data[key] = value
    return this
  }

  /** Keeps only a hash of the value, never the value itself. */
  fun addAnonymizedValue(key: String, value: String?): FeatureUsageData {
    // The hash is unsalted here, unlike the platform's.
    data[key] = value?.let { MessageDigest.getInstance("SHA-256").digest(it.toByteArray()).joinToString("") { b -> "%02x".format(b) } }
    return this
  }
}
