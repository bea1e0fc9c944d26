package com.intellij.analysis.pwa.analyser

import it.unimi.dsi.fastutil.ints.IntArrayList

/**
 * Names files whose pending analysis goes first.
 */
interface PwaHighPriorityFilesSuggester {
  /**
   * The ids may include files that are not pending; the task cache keeps only pending ones.
   */
  fun suggestFiles(): IntArrayList
}
