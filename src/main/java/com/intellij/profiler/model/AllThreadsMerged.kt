package com.intellij.profiler.model

/**
 * The entry of a thread list that stands for the calls of all threads merged into one tree.
 */
object AllThreadsMerged : ThreadInfo {
  /**
   * Empty: the merged entry stands for no single native thread.
   */
  override val nativeId: String = ""
  override val name: String = "All threads merged"
}
