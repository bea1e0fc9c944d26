/*
 * On first access of daemon, builds the project's analyser daemon with fresh in-memory storages,
 * its own lock and an analysis pool bounded by the processor count. It registers the daemon under
 * this service, so disposing the service disposes the daemon.
 */
package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.storage.PwaFileStateStorage
import com.intellij.analysis.pwa.storage.PwaMetadataStorage
import com.intellij.analysis.pwa.storage.PwaTaskStorage
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.util.concurrency.AppExecutorUtil
import java.util.concurrent.locks.ReentrantLock

/**
 * Holds the project's analyser daemon, made on first use with its storages, and disposes it with the project.
 */
class PwaDaemonService(private val project: Project) : Disposable {
  val daemon: PwaAnalyserDaemon by lazy {
    // Runs at most as many analysis jobs at once as there are available processors.
    val executor = AppExecutorUtil.createBoundedApplicationPoolExecutor("PWA analysis", Runtime.getRuntime().availableProcessors())
    PwaAnalyserDaemon(project, PwaFileStateStorage(), PwaTaskStorage(), PwaMetadataStorage(), ReentrantLock(), executor, PwaDaemonSettings())
      .also { Disposer.register(this, it) }
  }

  /**
   * The service has nothing of its own to release; the daemon registered as its child is disposed
   * through Disposer.
   */
  override fun dispose() {}

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PwaDaemonService = project.getService(PwaDaemonService::class.java)
  }
}
