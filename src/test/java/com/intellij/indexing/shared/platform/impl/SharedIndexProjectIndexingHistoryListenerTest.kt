/*
 * Feeds finished indexing histories to SharedIndexProjectIndexingHistoryListener and checks what
 * it posts to the "Shared Indexing Log" notification group. Only the first run yields a message.
 * The interrupted, 15-second, small and mostly local runs that follow add nothing.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.project.Project
import com.intellij.util.indexing.diagnostic.ProjectIndexingHistory
import com.intellij.util.indexing.diagnostic.ProjectIndexingHistory.IndexingTimes
import com.intellij.util.indexing.diagnostic.ProjectIndexingHistory.ProviderStatistics
import com.intellij.util.indexing.diagnostic.ProjectIndexingHistory.ScanningStatistics
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.time.Duration

class SharedIndexProjectIndexingHistoryListenerTest {
  private val project = object : Project {}
  private val log = NotificationGroupManager.getInstance().getNotificationGroup("Shared Indexing Log").notified

  /**
   * Builds a history from the given duration, interruption flag, local and shared file counts and
   * provider file count, then passes it to a new listener.
   */
  private fun indexed(seconds: Long, local: Int, shared: Int, byProviders: Int = 0, interrupted: Boolean = false) =
    SharedIndexProjectIndexingHistoryListener().onFinishedIndexing(ProjectIndexingHistory(
      project, IndexingTimes(Duration.ofSeconds(seconds), interrupted), listOf(ScanningStatistics(local, shared)),
      listOf(ProviderStatistics(byProviders))))

  @Test
  fun `a long indexing that shared indexes helped is told of`() {
    log.clear()
    indexed(65, 300, 500, byProviders = 100)
    // 65 seconds prints as 1 min 5 sec. Shared 500 plus 100 from providers gives 600 of 300 + 500
    // = 800 files, which is 75%.
    assertEquals(listOf("Indexing took 1 min 5 sec: shared indexes gave 600 of 800 files (75%)"), log.map { it.content })

    indexed(65, 300, 500, interrupted = true)
    indexed(15, 300, 500)
    indexed(65, 40, 50)
    indexed(65, 900, 150)
    // None of the four runs above adds a message, so only the first one remains.
    assertEquals(1, log.size)
  }
}
