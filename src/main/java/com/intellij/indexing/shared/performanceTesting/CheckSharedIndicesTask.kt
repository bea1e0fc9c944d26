/*
 * Runs the shared-index check inside a modal progress task and reports the outcome through the
 * owner's action callback. The callback is marked done when no error was collected, and rejected
 * with the failure message otherwise.
 */
package com.intellij.indexing.shared.performanceTesting

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.jetbrains.performancePlugin.utils.errors.ErrorCollector
import com.jetbrains.performancePlugin.utils.errors.ToDirectoryWritingErrorCollector

internal class CheckSharedIndicesTask(private val owner: CheckSharedIndicesRunnable,
                                      project: Project,
                                      title: String,
                                      canBeCancelled: Boolean)
  : Task.Modal(project, title, canBeCancelled) {
  override fun run(indicator: ProgressIndicator) {
    val failureDiagnosticDirectory = CheckSharedIndices.getFailureDiagnosticDirectory()
    try {
      // Collected errors are written under the failure diagnostic directory, so they outlive the
      // task.
      val errorCollector: ErrorCollector = ToDirectoryWritingErrorCollector("errors-of-check-shared-indices",
                                                                            failureDiagnosticDirectory, 100)
      owner.indices.checkFilesAvailableInSharedIndex(indicator, errorCollector, owner.project)
      if (errorCollector.numberOfErrors > 0) {
        // Throwing here sends collected errors down the same catch path as an exception, so the
        // callback is rejected and the directory is logged.
        throw AssertionError("Some errors have been collected")
      }
      owner.actionCallback.setDone()
    }
    catch (e: Throwable) {
      CheckSharedIndices.LOG.error("Check shared indices command has failed. See failure details in $failureDiagnosticDirectory", e)
      owner.actionCallback.reject(e.message)
    }
  }
}
