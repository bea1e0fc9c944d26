/*
 * Asks the project's refresh queue to rescan immediately after module roots change, unless the
 * feature is disabled or the project is disposed.
 */
package com.intellij.indexing.shared.download

import com.intellij.openapi.roots.ModuleRootEvent
import com.intellij.openapi.roots.ModuleRootListener

internal class SharedIndexProjectRootsRefresh : ModuleRootListener {
  override fun rootsChanged(event: ModuleRootEvent) {
    if (!isEnabled()) return
    val project = event.project
    if (project.isDisposed) return

    val service = project.getService(SharedIndexProjectRootsRefreshQueue::class.java)
    service.rescanNow()
  }
}
