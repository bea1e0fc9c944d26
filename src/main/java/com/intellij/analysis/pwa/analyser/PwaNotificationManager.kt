package com.intellij.analysis.pwa.analyser

import com.intellij.analysis.pwa.analyser.core.PwaFileAnalysisResult
import com.intellij.analysis.pwa.storage.PwaFileStateWithId

/**
 * Hands analysis results on to what shows the project's problems.
 */
interface PwaNotificationManager {
  /** Results kept from an earlier session. */
  fun notifyResultListeners(results: List<PwaFileStateWithId>)

  /**
   * A single result; it reaches the storage no earlier than the next flush.
   */
  fun notifyResultListeners(result: PwaFileAnalysisResult)

  /** Hands on the results given so far at once. */
  fun flush()
}
