package com.intellij.analysis.pwa.analyser.core

import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.concurrency.BoundedTaskExecutor

/**
 * The one thread on which the daemons run their short jobs (start, stop, file changes) in order.
 */
class PwaThreadService {
  /**
   * One thread, so the short jobs run one at a time, in the order they were submitted, and never
   * overlap.
   */
  val shortTaskExecutor: BoundedTaskExecutor =
    AppExecutorUtil.createBoundedApplicationPoolExecutor("PWA short tasks", 1) as BoundedTaskExecutor

  companion object {
    @JvmStatic
    fun getInstance(): PwaThreadService = ApplicationManager.getApplication().getService(PwaThreadService::class.java)
  }
}
