package com.intellij.profiler.api

/**
 * One frame of a sampled call stack, as profiler readers produce it.
 */
abstract class BaseCallStackElement {
  /**
   * The frame's name in full, as the reader that made the frame gives it.
   */
  abstract fun fullName(): String
}
