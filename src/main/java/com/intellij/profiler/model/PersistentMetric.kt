package com.intellij.profiler.model

/**
 * A metric whose sorting choice is stored in the settings under [persistentName].
 */
interface PersistentMetric {
  /**
   * The settings key; renaming it loses the stored choice.
   */
  val persistentName: String
  val isVisibleByDefault: Boolean
}
