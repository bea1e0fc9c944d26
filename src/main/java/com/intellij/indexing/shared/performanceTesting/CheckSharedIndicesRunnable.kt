/*
 * Starts the shared-index check from a plain Runnable.
 */
package com.intellij.indexing.shared.performanceTesting

import com.intellij.openapi.project.Project
import com.jetbrains.performancePlugin.PerformanceTestingBundle
import com.jetbrains.performancePlugin.utils.ActionCallbackProfilerStopper

internal class CheckSharedIndicesRunnable(@JvmField val indices: CheckSharedIndices,
                                          @JvmField val project: Project,
                                          @JvmField val actionCallback: ActionCallbackProfilerStopper) : Runnable {
  override fun run() {
    // The runnable passes itself as owner, so the task reaches the indices, project and callback
    // through it; the task is modal and cannot be cancelled.
    CheckSharedIndicesTask(this, project, PerformanceTestingBundle.message("checking.shared.indexes"), false).queue()
  }
}
