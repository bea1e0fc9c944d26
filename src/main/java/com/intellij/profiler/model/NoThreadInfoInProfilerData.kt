package com.intellij.profiler.model

/**
 * The single entry of a thread list when the profiler data names no threads.
 */
object NoThreadInfoInProfilerData : ThreadInfo {
  /**
   * Empty: this entry names no native thread of its own.
   */
  override val nativeId: String = ""
  override val name: String = "All threads"
}
