/*
 * Serves one shared-index chunk from a ZIP file opened through UncompressedZipFileSystem when the
 * object is built. The chunk's root directory is exposed only for the matching chunk id. Metadata
 * is read from that root once, and a chunk counts as compatible only when the id matches, the
 * metadata exists and the metadata suits the running IDE's infrastructure version.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.indexing.shared.platform.api.SharedIndexStats
import com.intellij.indexing.shared.platform.api.SharedIndexStorage
import com.intellij.indexing.shared.util.zipFs.UncompressedZipFileSystem
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

/**
 * A single chunk storage implemented as a read-only ZIP filesystem (must only contain
 * uncompressed entries)
 */
open class SingleChunkReadonlyZipStorage(val chunkId: String,
                                         private val storagePath: Path,
                                         override val storageId: String) : SharedIndexStorage {
  /**
   * The ZIP filesystem stays open from construction until close.
   */
  private val readSystem = UncompressedZipFileSystem.create(storagePath)
  private val chunkRoot: Path
    get() = readSystem.rootDirectory

  /**
   * Read once at construction; a null value makes isCompatibleChunk return false for every id.
   */
  private val metadata: SharedIndexMetadata? = SharedIndexMetadata.readIndexesVersion(chunkRoot)

  override fun getSharedIndexStats(): SharedIndexStats {
    // Reports the ZIP file's size on disk in bytes, with a chunk count of one.
    return SharedIndexStats(Files.size(storagePath), 1)
  }

  override fun isCompatibleChunk(chunkId: String): Boolean = chunkId == this.chunkId && metadata != null &&
                                                             SharedIndexInfrastructureVersion.getIdeVersion().isSuitableMetadata(metadata)

  override fun getChunkRoot(chunkId: String): Path? = if (chunkId == this.chunkId) chunkRoot else null

  @Throws(IOException::class)
  override fun close() {
    readSystem.close()
  }

  override fun toString(): String {
    return "SingleChunkReadonlyZipStorage(chunkId='$chunkId', storagePath=$storagePath)"
  }

}
