// Stand-in for the profiler plug-in's ImportProfilerResultAction: only what this project calls.
package com.intellij.profiler.actions

import com.intellij.openapi.project.Project
import java.io.File

class ImportProfilerResultAction {
  companion object {
    /** Opens the dump in the profiler; the profiler itself is not here, so nothing is shown. */
    fun importProfilerDump(project: Project?, file: File, reader: Any?, onSuccess: Any?, onFailure: Any?) {
    }
  }
}
