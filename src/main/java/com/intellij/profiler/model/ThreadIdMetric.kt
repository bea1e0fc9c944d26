package com.intellij.profiler.model

/**
 * The native id of a thread, as the profiling tool reports it.
 */
object ThreadIdMetric : ThreadMetric<String>() {
  override val name: String = "Thread ID"
  /**
   * Prefixes the id: "42" shows as "TID 42".
   */
  override fun represent(value: String): String = "TID $value"
}
