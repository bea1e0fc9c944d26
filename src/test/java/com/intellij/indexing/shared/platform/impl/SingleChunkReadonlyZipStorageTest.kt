/*
 * Checks SingleChunkReadonlyZipStorage, which serves one chunk id straight from its zip. It is
 * compatible only for its own id, and not when the metadata has base version "0" without a kind,
 * or is missing. It exposes the zipped files under getChunkRoot, and its size statistic is the
 * size of the zip. Each storage is closed by use.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.util.uncompressedZip
import com.intellij.openapi.progress.EmptyProgressIndicator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class SingleChunkReadonlyZipStorageTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Zips a folder holding a Stubs file and, unless metadata is null, a metadata file with the
   * given text.
   */
  private fun chunk(name: String, metadata: String?): Path {
    val files = Files.createDirectories(dir.resolve(name))
    metadata?.let { Files.writeString(files.resolve(SharedIndexMetadata.FILE_NAME), it) }
    Files.writeString(files.resolve("Stubs"), "stub data")
    return dir.resolve("$name.ijx").also { uncompressedZip(files, it, EmptyProgressIndicator()) }
  }

  @Test
  fun `a chunk made for this IDE is read from its zip`() {
    val zip = chunk("jdk", """{"kind": "jdk", "base_version": "1", "indexes": {}}""")
    SingleChunkReadonlyZipStorage("jdk-17", zip, "jdk-storage").use { storage ->
      assertTrue(storage.isCompatibleChunk("jdk-17"))
      assertFalse(storage.isCompatibleChunk("jdk-21"))
      assertEquals("stub data", Files.readString(storage.getChunkRoot("jdk-17")!!.resolve("Stubs")))
      assertNull(storage.getChunkRoot("jdk-21"))
      // The size is that of the zip file itself, not of the files inside it.
      assertEquals(Files.size(zip), storage.getSharedIndexStats().sizeInBytes)
    }
    SingleChunkReadonlyZipStorage("old", chunk("old", """{"base_version": "0"}"""), "s").use { assertFalse(it.isCompatibleChunk("old")) }
    SingleChunkReadonlyZipStorage("bare", chunk("bare", null), "s").use { assertFalse(it.isCompatibleChunk("bare")) }
  }
}
