/*
 * Checks how SharedIndexExtension picks the handling for an index. An ordinary index gets a
 * default extension that wraps it, while one registered under StubUpdatingIndex.INDEX_ID gets a
 * StubSharedIndexExtension. Both report their version as "<version>:0". The file also checks the
 * per-index folder under a chunk dir, and that IndexExportStatistics lists indexed-file counts by
 * index name, in name order, as a copy unaffected by later changes.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.generator.diagnostic.IndexExportStatistics
import com.intellij.psi.stubs.SerializedStubTree
import com.intellij.psi.stubs.StubUpdatingIndex
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.ID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Path

class SharedIndexExtensionTest {
  /**
   * Bare file-based index with a chosen id and version, enough for version strings and extension
   * lookup.
   */
  private class Index<K, V>(private val id: ID<K, V>, private val version: Int) : FileBasedIndexExtension<K, V>() {
    override fun getName() = id
    override fun getVersion() = version
  }

  @Test
  fun `an index gets the default shared handling, the stub index its own, and both name their versions`() {
    val words = Index(ID.create<String, Int>("SharedIndexExtensionTest.words"), 3)
    // Version 3 becomes "3:0"; the part after the colon is 0 here.
    assertEquals("3:0", SharedIndexExtension.getFileBasedIndexVersion(words))
    assertSame(words, SharedIndexExtension.findExtension(words).fileBasedIndexExtension)

    val stubs = Index(StubUpdatingIndex.INDEX_ID, 7)
    // The stub index is registered on the extension point only for this block and removed in
    // finally.
    FileBasedIndexExtension.EXTENSION_POINT_NAME.registerExtension(stubs)
    try {
      val extension = SharedIndexExtension.findExtension<Int, SerializedStubTree>(stubs)
      assertTrue(extension is StubSharedIndexExtension)
      assertSame(stubs, extension.fileBasedIndexExtension)
      assertEquals("7:0", SharedIndexExtension.getFileBasedIndexVersion(stubs))
    }
    finally {
      FileBasedIndexExtension.EXTENSION_POINT_NAME.extensionList.remove(stubs)
    }
    // The shared index folder is the chunk path with the index name appended, e.g.
    // chunk/SharedIndexExtensionTest.words.
    assertEquals(Path.of("chunk", "SharedIndexExtensionTest.words"), SharedIndexExtension.getSharedIndexDir(Path.of("chunk"), words.name))
  }

  @Test
  fun `export statistics list index usages by name, in order, as a snapshot`() {
    val statistics = IndexExportStatistics()
    statistics.fbIndexToNumberOfIndexedFiles[ID.create<String, Int>("SharedIndexExtensionTest.b")] = 2
    statistics.fbIndexToNumberOfIndexedFiles[ID.create<String, Int>("SharedIndexExtensionTest.a")] = 5
    val usages = statistics.filedBasedIndexUsages()
    // Clearing the map after the call leaves usages unchanged, so the returned value is a
    // snapshot. Although b was put in first, a comes first in the result.
    statistics.fbIndexToNumberOfIndexedFiles.clear()
    assertEquals(listOf("SharedIndexExtensionTest.a" to 5, "SharedIndexExtensionTest.b" to 2), usages.toList())
  }
}
