package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.platform.api.SharedIndexStats
import com.intellij.indexing.shared.platform.api.SharedIndexStorage
import com.intellij.indexing.shared.util.getFileOrDirectorySize
import com.intellij.indexing.shared.util.zipFs.UncompressedZipFileSystem
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.isDirectory
import kotlin.io.path.listDirectoryEntries

/** The central storage of shared index chunks: the files of each chunk in a folder of its own under [storageRoot]. */
class SharedIndexMainZipStorage(private val storageRoot: Path, override val storageId: String) : SharedIndexStorage {
  /** Copies the chunk's files out of its zip into the storage and checks that each arrived whole. */
  fun addChunk(chunkId: String, chunkZip: Path) {
    val target = storageRoot.resolve(chunkId)
    // Taken from the zip before copying, so what arrived is compared with what the archive held.
    val expected = takeSourceChunkSnapshot(chunkZip)
    try {
      UncompressedZipFileSystem.create(chunkZip).use { chunkFs ->
        Files.walk(chunkFs.rootDirectory).use { paths ->
          for (source in paths.filter { Files.isRegularFile(it) }) {
            val destination = target.resolve(chunkFs.rootDirectory.relativize(source).toString())
            Files.createDirectories(destination.parent)
            // Without options the copy fails when the destination exists, so the target folder
            // must not hold these files yet.
            Files.copy(source, destination)
          }
        }
      }
      ensureSnapshotsEqual(expected, takeStoredChunkSnapshot(target))
    }
    catch (e: Throwable) {
      // Any failure, a snapshot mismatch included, removes the partly written folder and then
      // rethrows.
      target.toFile().deleteRecursively()
      throw e
    }
  }

  override fun getSharedIndexStats(): SharedIndexStats {
    // A missing root counts as zero chunks.
    val chunks = if (storageRoot.isDirectory()) storageRoot.listDirectoryEntries().count { it.isDirectory() } else 0
    return SharedIndexStats(storageRoot.getFileOrDirectorySize(), chunks)
  }

  override fun isCompatibleChunk(chunkId: String): Boolean = storageRoot.resolve(chunkId).isDirectory()

  override fun getChunkRoot(chunkId: String): Path? = storageRoot.resolve(chunkId).takeIf { it.isDirectory() }

  override fun close() {
  }
}
