/*
 * Collects analysis results and delivers them to the project's PwaErrorStorage on the executor,
 * several at a time. Each call adds to pending under its lock. Only the first call after a
 * delivery queues flush, so results that arrive before that flush runs are delivered along with
 * it.
 */
package com.intellij.analysis.pwa.analyser

import com.intellij.analysis.pwa.analyser.core.PwaFileAnalysisResult
import com.intellij.analysis.pwa.storage.PwaFileStateWithId
import com.intellij.openapi.project.Project
import java.util.concurrent.Executor

/**
 * Collects results and hands them on to the project's [PwaErrorStorage] on the executor, several at a time.
 */
class PwaNotificationManagerImpl(private val project: Project, private val executor: Executor) : PwaNotificationManager {
  private val pending = ArrayList<PwaFileStateWithId>()
  private var deliveryQueued = false

  override fun notifyResultListeners(results: List<PwaFileStateWithId>) {
    synchronized(pending) {
      pending.addAll(results)
      // A flush is already queued and will take these results too.
      if (deliveryQueued) return
      deliveryQueued = true
    }
    executor.execute(::flush)
  }

  override fun notifyResultListeners(result: PwaFileAnalysisResult) = notifyResultListeners(listOf(result))

  override fun flush() {
    val results = synchronized(pending) {
      // The flag is cleared in the same block that takes the list, so a result added after this
      // block queues a new flush.
      deliveryQueued = false
      pending.toList().also { pending.clear() }
    }
    if (results.isNotEmpty()) PwaErrorStorage.getInstance(project).update(results)
  }
}
