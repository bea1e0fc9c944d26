// Stand-in for the IDE platform's IndexDiagnosticDumper: only what this project calls.
package com.intellij.util.indexing.diagnostic

object IndexDiagnosticDumper {
  /** Hears that indexing of a project has ended. */
  interface ProjectIndexingHistoryListener {
    fun onFinishedIndexing(projectIndexingHistory: ProjectIndexingHistory)
  }
}
