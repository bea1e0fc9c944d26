/*
 * Exposes the consent notification as a DumbAwareAction, so it can run while indexing is in
 * progress.
 */
package com.intellij.indexing.shared.download

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import com.intellij.openapi.project.DumbAwareAction

// Debug action: shows the consent notification for all currently resolved suggestions.
internal class IndexDownloadConsentServiceDebug : DumbAwareAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    // Suggestions go straight to showNotifications without the consent-store filter, so already
    // decided keys are shown too.
    val sharedIndexDownloadSuggestion = project.service<SharedIndexSuggestionService>().resolveSuggestions()
    project.service<IndexDownloadConsentService>().showNotifications(sharedIndexDownloadSuggestion)
  }
}
