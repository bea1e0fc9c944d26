package com.intellij.indexing.shared.download

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val LOG = logger<SharedIndexDownloadExecutor>()

/**
 * Runs shared index download tasks one after another on a thread of its own. A task starts with its progress hidden
 * and shows it only once it has something to download.
 */
@Service
class SharedIndexDownloadExecutor {
  // One daemon thread: tasks run in submission order, and a pending download never keeps the JVM
  // from exiting.
  private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "Shared Index Download").apply { isDaemon = true }
  }

  fun submitPreProgressSync(project: Project?, task: DownloadTaskContext.() -> Unit): Future<*> {
    return executor.submit {
      // A disposed project gets no more downloads.
      if (project?.isDisposed == true) return@submit
      // A new context per task, so every task starts with its progress hidden.
      val context = Context(project)
      try {
        context.task()
      }
      catch (t: Throwable) {
        // Cancellation is logged at debug level only, not as a warning.
        if (t is ControlFlowException) {
          LOG.debug("Shared index download task cancelled", t)
        }
        else {
          // Failures are logged and swallowed, so the thread keeps serving later tasks and the
          // Future completes normally.
          LOG.warn("Shared index download task failed. ${t.message}", t)
        }
      }
    }
  }

  private class Context(private val project: Project?) : DownloadTaskContext {
    override val indicator: ProgressIndicator = EmptyProgressIndicator()

    @Volatile
    var progressShown = false

    override fun showBackgroundableProgress() {
      progressShown = true
    }

    override fun <T> suspendIndexingIfNeeded(action: () -> T): T {
      // Pausing indexing is asked for through the consent store; the project's indexing waits by running the download
      // first, on this one thread.
      if (service<SharedIndexDownloadConsentStore>().getPauseIndexing() == true) {
        LOG.debug("Indexing of $project waits for the shared index download")
      }
      // The action always runs, whatever the pause setting; the setting only adds a log line.
      return action()
    }
  }
}
