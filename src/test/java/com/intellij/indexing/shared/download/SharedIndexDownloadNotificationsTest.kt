/*
 * Checks how the download notifications service words installed indexes. An empty list posts
 * nothing. A single download is told with its suggestion's own text. Several downloads are merged
 * into one line that counts the downloads, sums their sizes and times, and names the kinds of
 * their suggestions.
 */
package com.intellij.indexing.shared.download

import com.intellij.indexing.shared.java.jdk.SharedJdkIndexSuggestion
import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.components.service
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SharedIndexDownloadNotificationsTest {
  private fun jdk(name: String) = object : SharedJdkIndexSuggestion {
    override val sdkName = name
    override val sharedIndexId = SharedIndexId("jdk", "http://localhost/jdk", name)
  }

  private val maven = object : SharedIndexSuggestion {
    override val sharedIndexId = SharedIndexId("Maven", "http://localhost/maven", "g:a:1")
  }

  @Test
  fun `installed indexes are told of one by one or merged`() {
    val log = NotificationGroupManager.getInstance().getNotificationGroup("Download Shared Index Log").notified
    log.clear()
    val notifications = service<SharedIndexDownloadNotifications>()
    notifications.notifySharedIndexInstalled(null, emptyList())
    notifications.notifySharedIndexInstalled(null, listOf(SharedIndexDownloadInfo(listOf(jdk("17")), 1536, 3000)))
    // The numbers read as bytes and milliseconds: 1024 + 2048 bytes give 3 KB and 1000 + 65000 ms
    // give 66 seconds, shown as 1 min 6 sec. Two downloads are counted even though they hold three
    // suggestions. The first call's 1536 bytes and 3000 ms give 1.5 KB and 3 sec.
    notifications.notifySharedIndexInstalled(null, listOf(SharedIndexDownloadInfo(listOf(jdk("17"), maven), 1024, 1000),
                                                          SharedIndexDownloadInfo(listOf(jdk("21")), 2048, 65000)))
    assertEquals(listOf("Downloaded shared indexes for JDK 17 (1.5 KB in 3 sec)",
                        "Downloaded 2 shared indexes (3 KB in 1 min 6 sec) for JDK and Maven"), log.map { it.content })
  }
}
