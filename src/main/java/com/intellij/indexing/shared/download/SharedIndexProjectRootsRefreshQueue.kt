package com.intellij.indexing.shared.download

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * Rescans the project's shared index suggestions after its roots change. A rescan expires the one before it, so a
 * burst of root changes ends in one download pass.
 */
class SharedIndexProjectRootsRefreshQueue(private val project: Project) {
  /**
   * The application-wide download service does the rescan; this class only supplies the project.
   */
  fun rescanNow() {
    service<SharedIndexDownloadService>().rescanNow(project)
  }
}
