/*
 * Debug action that previews the download notification by building a fake download record for each
 * suggestion resolved in the current project.
 */
package com.intellij.indexing.shared.download

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import com.intellij.openapi.project.DumbAwareAction

internal class SharedIndexDownloadNotificationsDebugAction : DumbAwareAction() {
  override fun actionPerformed(e: AnActionEvent) {
    // Does nothing when no project is available.
    val project = e.project ?: return
    val suggestions = project.service<SharedIndexSuggestionService>().resolveSuggestions()
    val notifications = service<SharedIndexDownloadNotifications>()
    notifications.notifySharedIndexInstalled(project, suggestions.map {
      // Each suggestion gets its own info, so two or more suggestions produce the merged
      // notification. The size is scaled by a random factor in [1.0, 1.4), and the time is fixed
      // at 42,000 ms.
      SharedIndexDownloadInfo(listOf(it),
                              (358_612_992L * (1.0 + 0.4 * Math.random())).toLong(),
                              42_000L)
    })
  }
}
