/*
 * Checks that SharedIndexMainZipStorage copies an uncompressed chunk zip into its own storage. It
 * also checks the snapshot helpers, which map each stored file's relative path to its size, and
 * that UncompressedZipFileSystem refuses a deflated archive. The chunk from chunk() holds metadata
 * (2 bytes) and Stubs/storage (10 bytes), which give the 12-byte total and the snapshot map.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.util.uncompressedZip
import com.intellij.indexing.shared.util.zipFs.UncompressedZipFileSystem
import com.intellij.openapi.progress.EmptyProgressIndicator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class SharedIndexMainZipStorageTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Builds a folder with metadata "v1" and Stubs/storage "0123456789" and zips it uncompressed to
   * chunk.ijx.
   */
  private fun chunk(): Path {
    val files = dir.resolve("chunk")
    Files.createDirectories(files.resolve("Stubs"))
    Files.writeString(files.resolve("metadata"), "v1")
    Files.writeString(files.resolve("Stubs/storage"), "0123456789")
    val zip = dir.resolve("chunk.ijx")
    uncompressedZip(files, zip, EmptyProgressIndicator())
    return zip
  }

  @Test
  fun `a chunk is copied into the storage whole`() {
    val storage = SharedIndexMainZipStorage(dir.resolve("storage"), "main")
    storage.addChunk("jdk-17", chunk())
    assertEquals("0123456789", Files.readString(storage.getChunkRoot("jdk-17")!!.resolve("Stubs/storage")))
    assertTrue(storage.isCompatibleChunk("jdk-17"))
    assertNull(storage.getChunkRoot("jdk-21"))
    // The size is the sum of the file contents, 2 + 10 = 12 bytes, for one chunk.
    assertEquals(12L, storage.getSharedIndexStats().sizeInBytes)
    assertEquals(1, storage.getSharedIndexStats().chunks)
    assertEquals(mapOf("metadata" to 2L, "Stubs/storage" to 10L), takeStoredChunkSnapshot(storage.getChunkRoot("jdk-17")!!))
  }

  @Test
  fun `snapshots must agree`() {
    val expected = mapOf("a" to 1L, "b" to 2L)
    // Every entry of the first map must appear with the same size in the second. Extra entries in
    // the second are allowed, while a missing or resized entry throws IOException.
    ensureSnapshotsEqual(expected, expected)
    ensureSnapshotsEqual(expected, expected + ("c" to 3L))
    assertThrows(IOException::class.java) { ensureSnapshotsEqual(expected + ("c" to 3L), expected) }
    assertThrows(IOException::class.java) { ensureSnapshotsEqual(expected, mapOf("a" to 1L, "b" to 5L)) }
  }

  @Test
  fun `a compressed archive is refused`() {
    val zip = dir.resolve("packed.zip")
    // ZipOutputStream deflates entries by default, so this archive is compressed.
    ZipOutputStream(Files.newOutputStream(zip)).use {
      it.putNextEntry(ZipEntry("a"))
      it.write(ByteArray(100))
      it.closeEntry()
    }
    assertThrows(IOException::class.java) { UncompressedZipFileSystem.create(zip) }
    assertFalse(Files.exists(dir.resolve("storage")))
  }
}
