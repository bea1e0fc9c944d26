/*
 * Builds a chunk whose hashes/sha256 file holds the SHA-256 of "text" and whose metadata lists
 * only the "test.status.shared" index, then downloads it through the shared configuration. The
 * content hash of a file with text "text" enumerates to 1 and is recorded under file id 3 for both
 * indexes. The status processor from SharedIndexInfrastructure then treats the file as up to date
 * for the shared index. For the local index it returns false and resets the chunk association to
 * -1. The finally block unregisters both indexes and drops the mutable chunk storage.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.api.ChunkDescriptor
import com.intellij.indexing.shared.util.uncompressedZip
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest

class SharedIndexFileIndexingStatusProcessorTest {
  @TempDir
  lateinit var dir: Path

  /**
   * File-based index identified only by its name string, at version 1; two instances serve as the
   * shared and the local index.
   */
  private class Index(private val id: String) : FileBasedIndexExtension<String, Int>() {
    override fun getName(): ID<String, Int> = ID.create(id)
    override fun getVersion() = 1
  }

  /**
   * Project whose getService always throws; the processor checks below pass without getting any
   * service from it.
   */
  private val project = object : Project {
    override fun <T> getService(serviceClass: Class<T>): T = throw UnsupportedOperationException()
  }

  @Test
  fun `a file of a chunk is up to date for the chunk's indexes and is indexed again for the others`() {
    System.setProperty("idea.system.path", dir.resolve("system").toString())
    val shared = Index("test.status.shared")
    val local = Index("test.status.local")
    val extensions = FileBasedIndexExtension.EXTENSION_POINT_NAME.extensionList
    extensions += listOf(shared, local)
    val configuration = SharedIndexChunkConfiguration.getInstance()
    try {
      val chunk = Files.createDirectories(dir.resolve("chunk/hashes"))
      // Lowercase hex of SHA-256 over the bytes of "text", two digits per byte, 64 characters in
      // all.
      val hash = MessageDigest.getInstance("SHA-256").digest("text".toByteArray()).joinToString("") { "%02x".format(it) }
      Files.writeString(chunk.resolve("sha256"), hash)
      // Metadata sits next to the hashes folder, at the chunk root. Its indexes map names only the
      // shared index, at version "1".
      Files.writeString(chunk.resolveSibling(SharedIndexMetadata.FILE_NAME),
                        """{"kind": "jdk", "base_version": "1", "indexes": {"test.status.shared": "1"}}""")
      val zip = dir.resolve("chunk.ijx")
      // Zips the chunk root, the parent of hashes, so the archive holds both hashes/sha256 and the
      // metadata.
      uncompressedZip(chunk.parent, zip, EmptyProgressIndicator())
      val descriptor = object : ChunkDescriptor {
        override val chunkUniqueId = "status-1"
        override val kind = "jdk"
        override val chunkStorageOption = ChunkStorageOption.APPEND
        override fun downloadChunk(targetFile: Path, project: Project?, indicator: ProgressIndicator): Boolean {
          Files.copy(zip, targetFile, java.nio.file.StandardCopyOption.REPLACE_EXISTING)
          return true
        }
      }
      assertEquals(DownloadIndexResult.JUST_DOWNLOADED, configuration.downloadChunk(descriptor, null, EmptyProgressIndicator()))

      val file = object : FileContent {
        override fun getContentAsText() = "text"
      }
      // The file's text hashes to the value stored in the chunk, and the composite hash comes out
      // as 1.
      val compositeHash = configuration.tryEnumerateContentHash(file)
      assertEquals(1, compositeHash.toInt())
      // Both indexes record file id 3 with the composite hash; compute applies each update before
      // the processor runs.
      for (index in listOf(shared, local)) FileContentHashIndex.getFileContentHashIndex(index.name).update(3, compositeHash).compute()

      val processor = SharedIndexInfrastructure().createFileIndexingStatusProcessor(project)
      assertTrue(processor.shouldProcessUpToDateFiles())
      assertTrue(processor.processUpToDateFile(file, 3, shared.name))
      // The local index is not in the chunk metadata, so the file must be indexed again for it.
      // The call returns false and its association drops to -1, while the shared index keeps
      // chunkIdOf(compositeHash).
      assertFalse(processor.processUpToDateFile(file, 3, local.name))
      assertEquals(-1, FileContentHashIndex.getFileContentHashIndex(local.name).getAssociatedChunkId(3, null))
      assertEquals(FileContentHashIndex.chunkIdOf(compositeHash),
                   FileContentHashIndex.getFileContentHashIndex(shared.name).getAssociatedChunkId(3, null))
    }
    finally {
      extensions.removeAll(listOf(shared, local))
      configuration.dropMutableChunkStorage()
    }
  }
}
