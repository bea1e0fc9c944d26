/*
 * Logs download and attach events through SharedIndexesFusCollector and inspects the recorded
 * group events. It checks the event names in order, the kind and finish type, the download speed,
 * and that raw index ids and long index lists are not logged as given.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.platform.api.AttachChunkResult
import com.intellij.indexing.shared.platform.api.SharedIndexStats
import com.intellij.util.indexing.ID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test

class SharedIndexesFusCollectorTest {
  private val events get() = SharedIndexesFusCollector.getGroup().loggedEvents

  @Test
  fun `downloads and attachments are reported without raw index ids`() {
    events.clear()
    // The arguments after the index id are 120, 1000, 4000 and 8; the logged averageDownloadSpeed
    // is 8.
    SharedIndexesFusCollector.reportIndexDownloadFinished(null, SharedIndexesFusCollector.FinishType.SUCCESS, "mvn", "org.slf4j:1.7",
                                                          120, 1000, 4000, 8)
    // Kind "gradle" is logged as "other".
    SharedIndexesFusCollector.reportIndexDownloadStarted(null, "gradle", "x")
    val ids = (1..60).map { ID.create<Any, Any>("test.fus.index.$it") }
    // All 60 ids go in as the third list and two as the first. The logged mismatching list holds
    // 50 entries, and the matching ones are logged as the count 2.
    SharedIndexesFusCollector.reportIndexAttached(null, "jdk", "17", AttachChunkResult.Success(
      ids.take(2), emptyList(), ids, emptyList(), emptyList(), ids.take(1), SharedIndexStats(5000, 3)))
    SharedIndexesFusCollector.reportIndexAttached(null, "jdk", "21", AttachChunkResult.Incompatible)

    assertEquals(listOf("download.finished", "download.started", "attached", "attach.failed.incompatible"), events.map { it.first })
    val finished = events[0].second
    assertEquals("mvn", finished["kind"])
    assertEquals("success", finished["finishType"])
    assertEquals(8L, finished["averageDownloadSpeed"])
    assertNotEquals("org.slf4j:1.7", finished["indexId"])
    // The raw id "org.slf4j:1.7" is not logged; a 64-character string appears in its place.
    assertEquals(64, (finished["indexId"] as String).length)
    assertEquals("other", events[1].second["kind"])
    val attached = events[2].second
    assertEquals(50, (attached["mismatchingFbIndexes"] as List<*>).size)
    assertEquals(2, attached["matchingFbIndexes"])
    // Count 3 and size 5000 come from the SharedIndexStats(5000, 3) in the attached result.
    assertEquals(3, attached["numberOfLocalSharedIndexes"])
    assertEquals(5000L, attached["totalSizeOfLocalSharedIndexes"])
  }
}
