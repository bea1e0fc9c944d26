/*
 * After an indexing run that was not interrupted, posts an informational notification to the
 * "Shared Indexing Log" group. The notification reports how many files infrastructure extensions
 * fully indexed, out of the total indexed. It is shown only when every check passes, in this
 * order: at least 100 indexed files, a duration over 20 seconds, at least 100 files fully indexed
 * by extensions, and an extension share of at least 20 percent.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.ide.nls.NlsMessages
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.util.indexing.diagnostic.IndexDiagnosticDumper.ProjectIndexingHistoryListener
import com.intellij.util.indexing.diagnostic.ProjectIndexingHistory
import java.time.Duration

class SharedIndexProjectIndexingHistoryListener : ProjectIndexingHistoryListener {
  override fun onFinishedIndexing(projectIndexingHistory: ProjectIndexingHistory) {
    if (projectIndexingHistory.times.wasInterrupted) return

    // The total counts, for each scanning statistic, both the files queued for indexing and the
    // files extensions fully indexed during scanning.
    val totalNumberOfIndexedFiles = projectIndexingHistory.scanningStatistics.sumOf {
      it.numberOfFilesForIndexing + it.numberOfFilesFullyIndexedByInfrastructureExtensions
    }
    // Don't show notification for indexing smaller than 100 files
    if (totalNumberOfIndexedFiles < 100) return

    val indexingDuration = projectIndexingHistory.times.indexingDuration
    // Don't show notification for very fast (<=20s) indexing
    if (indexingDuration <= Duration.ofSeconds(20)) return

    // The extension count also adds the per-provider totals, so it is not limited to the scanning
    // figures in the total above.
    val totalNumberOfFilesFullyIndexedByInfrastructureExtensions = projectIndexingHistory.scanningStatistics.sumOf {
      it.numberOfFilesFullyIndexedByInfrastructureExtensions
    } + projectIndexingHistory.providerStatistics.sumOf {
      it.totalNumberOfFilesFullyIndexedByExtensions
    }

    // Don't show notification if less than 100 files fully indexed by infrastructure extensions
    if (totalNumberOfFilesFullyIndexedByInfrastructureExtensions < 100) return

    // toInt truncates, so 300 of 1000 gives 30, while 199 of 1000 gives 19 and is rejected below.
    val percentage = (totalNumberOfFilesFullyIndexedByInfrastructureExtensions.toDouble() / totalNumberOfIndexedFiles * 100).toInt()

    // Don't show notification if less than 20% of files fully indexed by infrastructure extensions
    if (percentage < 20) return

    val messageText = SharedIndexesBundle.message(
      "eventLog.indexing.completed",
      NlsMessages.formatDurationApproximate(indexingDuration.toMillis() / 1000 * 1000),
      totalNumberOfFilesFullyIndexedByInfrastructureExtensions,
      totalNumberOfIndexedFiles,
      percentage
    )
    NotificationGroupManager.getInstance()
      .getNotificationGroup("Shared Indexing Log")
      .createNotification(messageText, NotificationType.INFORMATION)
      .notify(projectIndexingHistory.project)
  }
}
