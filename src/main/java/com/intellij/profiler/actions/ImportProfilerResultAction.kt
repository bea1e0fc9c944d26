package com.intellij.profiler.actions

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.ultimate.hprof.impl.HprofSnapshot
import com.intellij.profiler.ultimate.hprof.ui.ClassHistogramPanel
import com.intellij.profiler.ultimate.hprof.ui.MemoryViewTopLevelComponent
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.ui.content.ContentFactory
import com.intellij.util.ContentsUtil
import java.io.File

/** Opens a profiler dump: a heap dump is read in the background and its memory view opens in the Profiler tool window. */
class ImportProfilerResultAction {
  companion object {
    /**
     * [reader] reads the dump (by default as an HPROF heap dump); [onFailure] gets what went wrong, [onSuccess] runs once
     * the view is open.
     */
    fun importProfilerDump(project: Project, file: File, reader: ((File) -> HprofSnapshot)?,
                           onSuccess: (() -> Unit)?, onFailure: ((Throwable) -> Unit)?) {
      // A cancellable background task whose title names the file.
      object : Task.Backgroundable(project, profilerMessage("hprof.status.reading", file.name), true) {
        override fun run(indicator: ProgressIndicator) {
          // The dump is read off the UI thread.
          val snapshot = try {
            (reader ?: ::HprofSnapshot)(file)
          }
          catch (e: Exception) {
            // Only an Exception is caught here; an Error such as OutOfMemoryError goes on up.
            // onFailure runs on the background thread, and no view opens.
            onFailure?.invoke(e)
            return
          }
          // The view is built and added on the event dispatch thread.
          ApplicationManager.getApplication().invokeLater {
            val toolWindow = ProfilerToolWindowManager.getInstance(project).toolWindow
            // The tool window is only looked up here, never created. If none has been set, the
            // read snapshot is dropped and onFailure is called instead.
            if (toolWindow == null) {
              onFailure?.invoke(IllegalStateException("The Profiler tool window is not open"))
              return@invokeLater
            }
            val view = MemoryViewTopLevelComponent(project)
            view.addTab(ClassHistogramPanel(snapshot, project, view))
            ContentsUtil.addContent(toolWindow.contentManager,
                                    ContentFactory.SERVICE.getInstance().createContent(view, file.name, false), true)
            // Runs only after the content has been added.
            onSuccess?.invoke()
          }
        }
      }.queue()
    }
  }
}
